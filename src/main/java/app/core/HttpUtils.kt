package app.core

import okhttp3.Request
import okio.Buffer

object HttpUtils {

    /**
     * با دریافت یک Request می‌تواند بدنه‌ی درخواست را به صورت رشته (String)
     * برگرداند و در صورت مشکل، خطا را ثبت کند.
     */
    fun fetchBodyString(request: Request?): String? {
        // اگر Request ورودی نال باشد، برگردانیم null
        if (request == null) return null

        // Copies the request so the original body is not consumed; a null body throws and yields
        // null.
        return try {
            val buffer = Buffer()
            request.newBuilder().build().body()!!.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

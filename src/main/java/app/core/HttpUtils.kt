package app.core

object HttpUtils {

    /**
     * با دریافت یک Request می‌تواند بدنه‌ی درخواست را به صورت رشته (String)
     * برگرداند و در صورت مشکل، خطا را ثبت کند.
     */
    fun fetchBodyString(request: e7.z_2?): String? {
        // اگر Request ورودی نال باشد، برگردانیم null
        if (request == null) return null

        // Copies the request so the original body is not consumed; a null body throws and yields
        // null.
        return try {
            val buffer = o7.e_2()
            e7.z_2.a_2(request).a().d!!.c(buffer)
            buffer.R()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

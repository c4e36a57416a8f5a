/*
 * Handles clicks on the login screen, where the mode given to the constructor picks one action on
 * the given LoginActivity. The actions are a device check, opening a portal page, switching steps,
 * or sending one of three multipart POST requests. Each request case first rejects blank fields.
 * It then builds the form from the activity's inputs and UserPrefs and wraps the OkHttp call in an
 * ApiRequest typed to the expected reply. It passes that request a set of views through setViews
 * and a button through its textView field, then runs it with a handler bound to the activity.
 * Every view field the chosen case reads must already be assigned, or the click throws.
 */
package app.core;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.test.exoplayer2.LoginActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;
import okhttp3.MultipartBody;
import okhttp3.Request;

/**
 * One class serves several click actions; which one runs is fixed by mode at construction, and
 * every branch works through the same activity reference.
 */
public final class LoginClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: values 0 to 6 pick specific actions, and any other value,
     * such as 7 or -1, falls to the default, which shows step 4.
     */
    public final int mode;
    /**
     * Screen whose views, fields and methods every branch reads; it is checked for null at the
     * start of each click rather than in the constructor.
     */
    public final LoginActivity activity;

    /**
     * Every case ends in a return or a throw, so no case falls through into the next; request
     * cases return right after handing their ApiRequest to its execute method.
     */
    @Override
    public final void onClick(View view) {
        Button button;
        // Despite its name this local holds the ApiRequest built by whichever request case runs,
        // not a view.
        ApiRequest textView;
        switch (mode) {
            case 0:
                int ignored = LoginActivity.CLASS_INIT;
                // checkNotNullParameter throws NullPointerException when activity is null, so a
                // listener built with null fails at the first click in any mode.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.checkDeviceIntegrity();
                return;
            case 1:
                int ignored2 = LoginActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Opens a fixed portal page through the activity helper; the percent-encoded path
                // is passed exactly as written.
                AppUtilsKt.openUrl(activity, "https://portal.example/page/%D8%B4%D8%B1%D8%A7%DB%8C%D8%B7-%D8%A7%D8%B3%D8%AA%D9%81%D8%A7%D8%AF%D9%87");
                return;
            case 2:
                int ignored3 = LoginActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Moves the activity to step 2; case 3 and the default do the same with steps 3
                // and 4.
                activity.showStep(2);
                return;
            case 3:
                int ignored4 = LoginActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showStep(3);
                return;
            case 4:
                int ignored5 = LoginActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Both fields' text goes into one array so a single loop can reject the form if
                // either is missing.
                Editable[] arrayOf = new Editable[2];
                EditText etEmailOrPhone = activity.etEmailOrPhone;
                // A null here means the view field was never assigned; each such else path ends in
                // throwUninitializedPropertyAccessException, which always throws, so the throw
                // null after it is never reached.
                if (etEmailOrPhone != null) {
                    arrayOf[0] = etEmailOrPhone.getText();
                    EditText etPassword = activity.etPassword;
                    if (etPassword != null) {
                        arrayOf[1] = etPassword.getText();
                        boolean z = false;
                        int length = arrayOf.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            Editable text = arrayOf[i];
                            i++;
                            if (text == null || StringsKt.isBlank(text)) {
                                z = true;
                                break;
                            }
                        }
                        // z is true when at least one field is empty, so a validation toast is
                        // shown and no request is built.
                        if (z) {
                            AppUtilsKt.showToast(activity, "لطفا مقادیر خواسته شده را وارد کنید");
                            return;
                        }
                        CheckBox checkBox = activity.cbAcceptRules;
                        if (checkBox != null) {
                            // The rules checkbox must be ticked before anything is sent; duration
                            // 1 is Toast.LENGTH_LONG, so this notice stays up longer than the
                            // validation toast.
                            if (!checkBox.isChecked()) {
                                Toast.makeText(activity, "برای استفاده از نرم افزار ما، نیاز است قوانین و مقررات استفاده از آن را بپذیرید.", 1).show();
                                return;
                            }
                            EditText etEmailOrPhone2 = activity.etEmailOrPhone;
                            // str stays null for input that is not all digits and otherwise holds
                            // the phone text; its value both picks the request branch below and is
                            // passed to LoginSmsResponseHandler.
                            String str = null;
                            if (etEmailOrPhone2 != null) {
                                // Digits-only input is sent as a phone number, anything else as an email
                                if (TextUtils.isDigitsOnly(etEmailOrPhone2.getText())) {
                                    EditText etEmailOrPhone3 = activity.etEmailOrPhone;
                                    if (etEmailOrPhone3 != null) {
                                        str = etEmailOrPhone3.getText().toString();
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("etEmailOrPhone");
                                        throw null;
                                    }
                                }
                                if (str == null || StringsKt.isBlank(str)) {
                                    EditText etEmailOrPhone4 = activity.etEmailOrPhone;
                                    if (etEmailOrPhone4 != null) {
                                        String obj2 = etEmailOrPhone4.getText().toString();
                                        EditText etPassword3 = activity.etPassword;
                                        if (etPassword3 != null) {
                                            String obj3 = etPassword3.getText().toString();
                                            Intrinsics.checkNotNullParameter(obj2, "email");
                                            Intrinsics.checkNotNullParameter(obj3, "password");
                                            // Builds the register-device POST with the typed text
                                            // as email; the phone branch sends the same four
                                            // fields, except phone in place of email.
                                            Request.Builder j2 = new Request.Builder();
                                            j2.url("https://portal.example/api/v1/player/register-device");
                                            MultipartBody.Builder b2 = NetworkFactory.createMultipartBuilder();
                                            b2.addFormDataPart("email", obj2);
                                            b2.addFormDataPart("password", obj3);
                                            String deviceId22 = UserPrefs.INSTANCE.getDeviceId();
                                            // A missing device id is still sent, as an empty
                                            // value, so the form always carries android_unique_id.
                                            if (deviceId22 == null) {
                                                deviceId22 = "";
                                            }
                                            b2.addFormDataPart("android_unique_id", deviceId22);
                                            String userId22 = UserPrefs.INSTANCE.getUserId();
                                            // A missing user id is sent as the four-character text
                                            // "null", unlike the device id's empty-string
                                            // fallback, so the server receives that literal
                                            // string.
                                            if (userId22 == null) {
                                                userId22 = "null";
                                            }
                                            b2.addFormDataPart("user_id", userId22);
                                            j2.method("POST", b2.build());
                                            // UserResponse.class is the type ApiRequest is given
                                            // for the reply.
                                            textView = new ApiRequest(NetworkFactory.createHttpClient().newCall(j2.build()), UserResponse.class);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("etEmailOrPhone");
                                        throw null;
                                    }
                                } else {
                                    // Phone branch: str is non-blank, all-digit text at this
                                    // point.
                                    EditText etPassword2 = activity.etPassword;
                                    if (etPassword2 != null) {
                                        String obj = etPassword2.getText().toString();
                                        Intrinsics.checkNotNullParameter(str, "phone");
                                        Intrinsics.checkNotNullParameter(obj, "password");
                                        Request.Builder j = new Request.Builder();
                                        j.url("https://portal.example/api/v1/player/register-device");
                                        MultipartBody.Builder b = NetworkFactory.createMultipartBuilder();
                                        b.addFormDataPart("phone", str);
                                        b.addFormDataPart("password", obj);
                                        String deviceId2 = UserPrefs.INSTANCE.getDeviceId();
                                        if (deviceId2 == null) {
                                            deviceId2 = "";
                                        }
                                        b.addFormDataPart("android_unique_id", deviceId2);
                                        String userId2 = UserPrefs.INSTANCE.getUserId();
                                        if (userId2 == null) {
                                            userId2 = "null";
                                        }
                                        b.addFormDataPart("user_id", userId2);
                                        j.method("POST", b.build());
                                        textView = new ApiRequest(NetworkFactory.createHttpClient().newCall(j.build()), UserResponse.class);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                                        throw null;
                                    }
                                }
                                // Order is the email or phone field, the password field, then the
                                // login button; all three go to setViews together.
                                View[] editTextArr = new View[3];
                                EditText etEmailOrPhone5 = activity.etEmailOrPhone;
                                if (etEmailOrPhone5 != null) {
                                    editTextArr[0] = etEmailOrPhone5;
                                    EditText etPassword4 = activity.etPassword;
                                    if (etPassword4 != null) {
                                        editTextArr[1] = etPassword4;
                                        Button button4 = activity.btLogin;
                                        if (button4 != null) {
                                            editTextArr[2] = button4;
                                            textView.setViews(editTextArr);
                                            Button button5 = activity.btLogin;
                                            if (button5 != null) {
                                                // The login button is also stored in the request's
                                                // textView field.
                                                textView.textView = button5;
                                                // The handler gets str, which is the phone number in
                                                // the phone branch and null in the email branch; the
                                                // third argument is null.
                                                textView.executeWithErrorHandler(activity, new LoginSmsResponseHandler(activity, str), null);
                                                return;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("btLogin");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("btLogin");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("etEmailOrPhone");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("etEmailOrPhone");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("cbAcceptRule");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etEmailOrPhone");
                throw null;
            case 5:
                int ignored6 = LoginActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Same blank check as the login case, run over the single new-phone field.
                Editable[] arrayOf2 = new Editable[1];
                EditText etNewPhone = activity.etNewPhone;
                if (etNewPhone != null) {
                    arrayOf2[0] = etNewPhone.getText();
                    boolean z2 = false;
                    int length2 = arrayOf2.length;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= length2) {
                            break;
                        }
                        Editable text2 = arrayOf2[i2];
                        i2++;
                        if (text2 == null || StringsKt.isBlank(text2)) {
                            z2 = true;
                            break;
                        }
                    }
                    if (z2) {
                        AppUtilsKt.showToast(activity, "لطفا مقادیر خواسته شده را وارد کنید.");
                        return;
                    }
                    String userId3 = UserPrefs.INSTANCE.getUserId();
                    // The user id must already be stored; checkNotNull throws NullPointerException
                    // when it is missing, unlike the login and confirm cases, which send "null".
                    Intrinsics.checkNotNull(userId3);
                    // The stored token is read straight from its property delegate
                    String userToken = UserPrefs.INSTANCE.getUserToken();
                    // The token is required in the same way, so a missing token ends the click
                    // with an exception before any request is built.
                    Intrinsics.checkNotNull(userToken);
                    EditText etNewPhone2 = activity.etNewPhone;
                    if (etNewPhone2 != null) {
                        String obj4 = etNewPhone2.getText().toString();
                        Intrinsics.checkNotNullParameter(obj4, "newPhone");
                        Request.Builder j3 = new Request.Builder();
                        // Posts user id, token and new phone to the phone-update endpoint; the
                        // reply type is ObjectResponse.
                        j3.url("https://portal.example/api/v1/player/user/update/phone");
                        MultipartBody.Builder b3 = NetworkFactory.createMultipartBuilder();
                        b3.addFormDataPart("user_id", userId3);
                        b3.addFormDataPart("user_token", userToken);
                        b3.addFormDataPart("new_phone", obj4);
                        j3.method("POST", b3.build());
                        textView = new ApiRequest(NetworkFactory.createHttpClient().newCall(j3.build()), ObjectResponse.class);
                        // The phone field and the back and submit buttons go to setViews together.
                        View[] editTextArr2 = new View[3];
                        EditText etNewPhone3 = activity.etNewPhone;
                        if (etNewPhone3 != null) {
                            editTextArr2[0] = etNewPhone3;
                            Button button6 = activity.btEditPhoneBack;
                            if (button6 != null) {
                                editTextArr2[1] = button6;
                                // button is read twice from btEditPhone: once for the array and
                                // once for textView.
                                button = activity.btEditPhone;
                                if (button != null) {
                                    editTextArr2[2] = button;
                                    textView.setViews(editTextArr2);
                                    button = activity.btEditPhone;
                                    if (button != null) {
                                        textView.textView = button;
                                        // Runs through executeWithErrorHandler with
                                        // LoginResponseHandler and a null third argument, the same
                                        // call shape as the login case.
                                        textView.executeWithErrorHandler(activity, new LoginResponseHandler(activity), null);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("btEditPhone");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("btEditPhone");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("btEditPhoneBack");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("etNewPhone");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etNewPhone");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etNewPhone");
                throw null;
            case 6:
                int ignored7 = LoginActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Editable[] arrayOf3 = new Editable[1];
                EditText etConfirmCode = activity.etConfirmCode;
                if (etConfirmCode != null) {
                    arrayOf3[0] = etConfirmCode.getText();
                    boolean z3 = false;
                    int length3 = arrayOf3.length;
                    int i3 = 0;
                    while (true) {
                        if (i3 >= length3) {
                            break;
                        }
                        Editable text3 = arrayOf3[i3];
                        i3++;
                        if (text3 == null || StringsKt.isBlank(text3)) {
                            z3 = true;
                            break;
                        }
                    }
                    if (z3) {
                        AppUtilsKt.showToast(activity, "لطفا مقادیر خواسته شده را وارد کنید.");
                        return;
                    }
                    EditText etConfirmCode2 = activity.etConfirmCode;
                    if (etConfirmCode2 != null) {
                        String obj5 = etConfirmCode2.getText().toString();
                        Intrinsics.checkNotNullParameter(obj5, "confirmCode");
                        Request.Builder j4 = new Request.Builder();
                        // The confirmation POST carries the code plus the same device id and user
                        // id fallbacks as login: an empty string and "null".
                        j4.url("https://portal.example/api/v1/player/phone_confirm");
                        MultipartBody.Builder b4 = NetworkFactory.createMultipartBuilder();
                        b4.addFormDataPart("confirm_code", obj5);
                        String deviceId23 = UserPrefs.INSTANCE.getDeviceId();
                        if (deviceId23 == null) {
                            deviceId23 = "";
                        }
                        b4.addFormDataPart("android_unique_id", deviceId23);
                        String userId23 = UserPrefs.INSTANCE.getUserId();
                        if (userId23 == null) {
                            userId23 = "null";
                        }
                        b4.addFormDataPart("user_id", userId23);
                        j4.method("POST", b4.build());
                        // AnyResponse is the reply type for the confirmation call.
                        textView = new ApiRequest(NetworkFactory.createHttpClient().newCall(j4.build()), AnyResponse.class);
                        // Four views go to setViews here: the code field and the confirm,
                        // show-edit-phone and back buttons.
                        View[] editTextArr3 = new View[4];
                        EditText etConfirmCode3 = activity.etConfirmCode;
                        if (etConfirmCode3 != null) {
                            editTextArr3[0] = etConfirmCode3;
                            Button button7 = activity.btConfirmation;
                            if (button7 != null) {
                                editTextArr3[1] = button7;
                                Button button8 = activity.btShowEditPhone;
                                if (button8 != null) {
                                    editTextArr3[2] = button8;
                                    Button button9 = activity.btBack;
                                    if (button9 != null) {
                                        editTextArr3[3] = button9;
                                        textView.setViews(editTextArr3);
                                        button = activity.btConfirmation;
                                        if (button != null) {
                                            textView.textView = button;
                                            // Unlike the other two requests, this one goes through
                                            // enqueueRequest and passes
                                            // ExceptionIgnoringLambda.INSTANCE as its third
                                            // argument instead of null.
                                            textView.enqueueRequest(activity, new LoginResponseHandler2(activity), ExceptionIgnoringLambda.INSTANCE);
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("btConfirmation");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("btBack");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("btShowEditPhone");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("btConfirmation");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("etConfirmCode");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etConfirmCode");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etConfirmCode");
                throw null;
            // Covers every mode value not listed above, including negative ones.
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                int ignored8 = LoginActivity.CLASS_INIT;
                activity.showStep(4);
                return;
        }
    }

    /**
     * i is stored without a range check, so any int is accepted and values outside 0 to 6 act as
     * the default.
     */
    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }
}

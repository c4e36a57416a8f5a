/*
 * Returns the string's length modulo i, boxed. For example, "hello" with 3 gives 2. An i of 0
 * throws ArithmeticException.
 */
package app.core;

public final class TextUtils
{

    public static Integer lengthModulo(String charSequence, int i) {
        return charSequence.length() % i;
    }

}

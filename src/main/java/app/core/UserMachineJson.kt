/*
 * Gson-serialized holder of a user id, a machine id and a digital signature. Its string form, hash
 * and equality are written by hand and all use the same three fields.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserMachineJson(
    @SerializedName("user_id")
    private val user_id: String,
    @SerializedName("user_machine_id")
    private val user_machine_id: String,
    @SerializedName("digital_signature")
    private val digital_signature: String
) : Serializable {
    override fun toString(): String =
        "UserMachineJson(user_id=$user_id, user_machine_id=$user_machine_id, digital_signature=$digital_signature)"

    /**
     * Combines the three field hashes with multiplier 31, so objects that are equal under equals
     * also get equal hashes.
     */
    override fun hashCode(): Int {
        var result = user_id.hashCode()
        result = 31 * result + user_machine_id.hashCode()
        result = 31 * result + digital_signature.hashCode()
        return result
    }

    /**
     * Equal only when all three strings match; an object of any other type compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other !is UserMachineJson) false
        else if (user_id != other.user_id) false
        else if (user_machine_id != other.user_machine_id) false
        else digital_signature == other.digital_signature

    }
}

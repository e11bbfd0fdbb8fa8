package io.bidmachine.rendering.model.engagedclick

/**
 * Represents information about a creative profile.
 *
 * @property profile The type of creative profile.
 * @property source The source of the profile information.
 */
class CreativeProfileInfo(
    val profile: CreativeProfile,
    val source: ProfileSource,
) {

    companion object {
        /**
         * Built once and returned by every getDefault call; both properties are read-only vals.
         */
        private val Default: CreativeProfileInfo = CreativeProfileInfo(CreativeProfile.REGULAR, ProfileSource.NONE)

        /**
         * Returns default creative profile information.
         *
         * @return Default creative profile information.
         */
        fun getDefault(): CreativeProfileInfo = Default
    }
}

/*
 * Holds compile-time string constants of two kinds. The first kind is text shown to the user, such
 * as progress messages, error messages and dialog titles. The second kind is keys for storing or
 * passing values, such as shared-preference names, intent extras and file names. Key constants
 * must keep their exact values, because changing one stops values stored or passed under the old
 * key from being found.
 */
package com.example.habib.metermarkcustomer.appUtils

object AppText {

    const val orgName = "Sample Water Supply"
    const val loginText = "Logging in, please wait.."
    const val fetchingData = "Fetching data, please wait.."
    const val wrong = "Something went wrong, please try again later!"
    const val calculationType = "calculationType"
    const val NO_INTERNET_MESSAGE_MESSAGE = "No internet connection!\nPlease check your network and try again"
    const val AUTHENTICATION_ERROR_MESSAGE = "Sorry!\nAuthentication Failed. Please try again later"
    const val NETWORK_ERROR_MESSAGE = "Sorry!\nA Network Error has occurred"
    const val PARSE_ERROR_MESSAGE = "Sorry!\nA Data Parse Error has occurred"
    const val CONNECTION_TIMEOUT_ERROR_MESSAGE = "Sorry!\nConnection has timed out. Please try again later"
    const val SOMETHING_WRONG = "Something went wrong.\nPlease try again later!"

    const val feedText = "Sending feedback. Please wait.."
    const val feedSuccess = "Your feedback has been sent.\nWe'll response as soon as possible. Thank you"
    const val complaintType = "Fetching complaint types. Please wait.."
    /**
     * These are key names rather than display text; organizationUser matches the preference key
     * that APIRequest reads for the User header.
     */
    const val paramsFetched = "paramsFetched"
    const val tariffParams = "tariffParams"
    const val organizationUser = "organizationUser"
    const val photoUrl = "photoUrl"
    const val fcmToken = "fcmToken"

    const val noComments = "You have not posted any feedback/comment yet!"
    /**
     * These two values differ only in case, so on case-sensitive storage they name different
     * directories.
     */
    const val dirNameforImages = "Images"
    const val dirName = "images"
    const val childName = "meter.jpg"
    const val extension = ".jpg"
    const val spinnerInfo = "Please select complaint type"
    const val savedNotification = "savedNotification"
    const val savedFeedback = "savedFeedback"
    const val isLoggedIn = "isLoggedIn"

    const val success = "Success!"
    const val info = "Info!"
    const val error = "Error!"

    /**
     * These are keys for intent extras, so the sender and the receiver must use the same constant.
     */
    const val intentTitle = "title"
    const val intentListType = "listType"

    const val code = "code"
    const val response = "response:: "

    /**
     * These are key names only; the values stored under them are kept somewhere else.
     */
    const val merchantId = "merchantId"
    const val merchantSecret = "merchantSecret"
    const val oldSystemId = "oldSystemId"
    const val customerTapType = "customerTapType"
    const val customerId: String = "customerId"
    const val userId: String = "userId"
    const val customerNo: String = "customerNo"
    const val userDetail: String = "userDetail"

    /**
     * The name constant holds "image", so it does not match its own identifier.
     */
    const val status = "status"
    const val message = "message"
    const val name = "image"
}

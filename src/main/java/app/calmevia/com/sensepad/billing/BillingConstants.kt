package app.calmevia.com.sensepad.billing

object BillingConstants {

    const val PRODUCT_ID_PRO = "app.calmevia.com.sensepadpro"


    // Replace with your actual Base64-encoded public key from Google Play Console
    internal val BASE_64_ENCODED_PUBLIC_KEY = arrayOf(
        "YOUR_BASE64_PUBLIC_KEY_PART_1",
        "YOUR_BASE64_PUBLIC_KEY_PART_2"
    )
}

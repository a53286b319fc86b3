/*
 * Assembles every endpoint URL at compile time from one base path. Most customer endpoints end
 * with the fixed organization id, so each request they make targets that one organization. The
 * entries that end in a slash (tariff_params, comment, feedback, readingHistory,
 * customerStatement) are left open for a segment added after them.
 */
package com.example.habib.metermarkcustomer.appUtils

object APIs {

    /**
     * This has the same value as "$header/customer" but is written out in full, so a host change
     * means editing both lines.
     */
    private const val customerAPI = "https://api.example/WaterTariffSystem-web/webresources/customer"

    private const val header = "https://api.example/WaterTariffSystem-web/webresources"
    private const val billingAPI = "$header/billing"
    /**
     * Kept as a string so that it can be placed inside the const URL templates.
     */
    private const val ORGANIZATION_ID = "38"

    const val tariff_params = "$header/info/tariffparamsdedicated/"

    const val login = "$customerAPI/login"
    const val organizationBasicDetail = "$customerAPI/organizationBasicDetail/$ORGANIZATION_ID"
    const val sliderImages = "$customerAPI/sliderImages/$ORGANIZATION_ID"
    const val staffCommittee = "$customerAPI/staffCommittee/$ORGANIZATION_ID"
    const val commentType = "$customerAPI/complaintType/$ORGANIZATION_ID"
    const val news = "$customerAPI/newsAndUpdate/$ORGANIZATION_ID"
    const val salientFeatures = "$customerAPI/salientFeatures/$ORGANIZATION_ID"
    const val aboutUs = "$customerAPI/aboutUs/$ORGANIZATION_ID"
    const val tariffDetails = "$customerAPI/allTariffDetails/$ORGANIZATION_ID"
    const val comment = "$customerAPI/complain/"
    const val feedback = "$customerAPI/feedback/"
    const val organizationUser = "$customerAPI/organizationUser/$ORGANIZATION_ID"
    const val contactList = "$customerAPI/contactList/$ORGANIZATION_ID"
    const val readingHistory = "$customerAPI/reading/"
    const val saveCustomerReadingEntry = "$customerAPI/saveCustomerReadingEntry"
    const val customerStatement = "$customerAPI/statement/"

    const val payment = "$billingAPI/payment"
    const val billingStatement = "$billingAPI/statement"

}

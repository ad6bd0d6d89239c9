/*
 * Holds five strings about a pickup card, each empty until assigned, in a ViewModel so they
 * outlive configuration changes.
 */
package com.welverio.smartcampus.parent.mine

import androidx.lifecycle.ViewModel

class PPickupShareViewModel : ViewModel(){
    var cardNo: String = ""
    var cardCode: String = ""
    var productName: String = ""
    var productType: String = ""
    var pickupRelation: String = ""
}

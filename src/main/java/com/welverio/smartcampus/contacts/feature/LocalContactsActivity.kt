/*
 * Lets the user pick one phone contact from the device address book and returns it to the caller
 * as the "model" extra with RESULT_OK. On creation it checks READ_CONTACTS: if granted it loads
 * data at once, otherwise it asks first. Loading runs through fetchContactsData, which queries the
 * phone-number table, tags each entry with an uppercase initial or "#", sorts by that initial and
 * keeps the initial only on the first entry of each group. The adapter then shows those initials
 * as section headers. The selectedData field is shared by the adapter and the click handlers: a
 * tap sets it, and the OK button returns it.
 */
package com.welverio.smartcampus.contacts.feature

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.contacts.data.ContactsItem
import com.welverio.smartcampus.contacts.utils.PinyinUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_local_contacts.*
import kotlinx.android.synthetic.main.list_item_local_contacts.view.*

/**
 * 本地通讯录
 */
class LocalContactsActivity : BaseActivity() {

    // Holds the single current choice; a row is drawn as selected when its item equals this value.
    var selectedData: ContactsItem? = null
    val adapter = object : BaseListAdapter<ContactsItem>(R.layout.list_item_local_contacts) {
        override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: ContactsItem) {
            vh.itemView.tvName.text = item.name
            // Letters is non-null only for the first item of each initial group, so each header
            // appears once.
            if (item.letters != null) {
                vh.itemView.tvLetter.visibility = View.VISIBLE
                vh.itemView.tvLetter.text = item.letters
            } else {
                vh.itemView.tvLetter.visibility = View.GONE
            }
            vh.itemView.tvName.isSelected = (selectedData == item)
        }
    }
    private val rxPermissions by lazy { RxPermissions(this) }
    private val permissionDialog by lazy { PermissionDialogBuilder(this).create() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_local_contacts)
        lvContacts.adapter = adapter
        // Each tap replaces the previous choice, so the count text is always one, and a full
        // redraw removes the old row's highlight.
        lvContacts.setOnItemClickListener { _, _, position, _ ->
            selectedData = adapter.getItem(position)
            tv_num.text = "已选择1个"
            adapter.notifyDataSetChanged()
        }
        btn_ok.setOnClickListener {
            if (selectedData==null) {
                showToast("未选中联系人")
                return@setOnClickListener
            }
            setResult(RESULT_OK, Intent().apply { putExtra("model", selectedData) })
            onBackPressed()
        }
        // Granted leads to loading; a plain denial closes the screen; a denial without a rationale
        // (permanently refused) shows a dialog naming the permission.
        if (rxPermissions.isGranted(Manifest.permission.READ_CONTACTS)) {
            setNewData()
        } else {
            rxPermissions.requestEach(Manifest.permission.READ_CONTACTS)
                    .subscribe {
                        if (it.granted) {
                            setNewData()
                        } else if (it.shouldShowRequestPermissionRationale) {
                            finish()
                        } else {
                            permissionDialog.permissionName = it.name
                            permissionDialog.show()
                        }
                    }
        }
    }

    // When the user comes back to this screen, for example from system settings, it closes if the
    // permission is still missing, rather than staying empty.
    override fun onRestart() {
        super.onRestart()
        if (!rxPermissions.isGranted(Manifest.permission.READ_CONTACTS)) {
            finish()
        }
    }

    private fun setNewData() {
        // The loaded list replaces the adapter's contents, and any error's message is shown as a
        // toast.
        fetchContactsData().compose(applyLife())
                .subscribe(SimpleSubscriber<List<ContactsItem>>(this, {
                    adapter.setNewData(it)
                }, { showToast(it.message) }))
    }


    private fun fetchContactsData(): Observable<List<ContactsItem>> {
        return Observable.create {
            val mData = mutableListOf<ContactsItem>()
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            // The phone table has one row per number, so a contact with two numbers shows up
            // twice, ordered by display name.
            val cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            try {
            // A null cursor skips the loop and yields an empty list.
            while (cursor?.moveToNext() ?: false) {
                // A null display name becomes "", which getPinYin maps to "#".
                val name = cursor!!.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) ?: ""
                val number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                val letter = getPinYin(name)
                mData.add(ContactsItem(name, number, letter))
            }
            } finally {
                cursor?.close()
            }
            // sortBy is stable, so names keep their display-name order within each initial, and
            // "#" sorts before "A".
            if (mData.size > 1) {
                mData.sortBy { it.letters }
            }

            // Only the first item of each letter group keeps its letter header
            var tLetter: String? = null
            // For example, initials A, A, B become A, null, B.
            mData.forEach { tItem ->
                if (tLetter != tItem.letters) {
                    tLetter = tItem.letters
                } else {
                    tItem.letters = null
                }
            }
            // Emits the whole list once and then completes.
            it.onNext(mData)
            it.onComplete()
        }
    }

    // Takes the first character of the pinyin and uppercases it: pinyin starting with "z" gives
    // "Z", while one starting with a digit, or empty pinyin, gives "#".
    private fun getPinYin(tName: String): String {
        if (tName.isEmpty()) return "#"
        val pinyin = PinyinUtils.getPingYin(tName)
        val letter = pinyin.take(1).toUpperCase()
        return if (letter matches Regex("[A-Z]")) {
            letter.toUpperCase()
        } else {
            "#"
        }
    }
}

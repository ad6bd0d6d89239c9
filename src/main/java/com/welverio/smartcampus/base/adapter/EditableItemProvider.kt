package com.welverio.smartcampus.base.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.base.adapter.EditItemData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.extensions.R
import unnamed.invisible
import unnamed.visible

class EditableItemProvider : BaseItemProvider<EditItemData, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_add_vote_item;
    }

    override fun viewType(): Int {
        return 24
    }

    override fun convert(helper: BaseViewHolder, data: EditItemData, position: Int) {
        helper.addOnClickListener(R.id.actionIv)
        val mEditText = helper.getView<EditText>(R.id.itemEdt)
        mEditText.hint = data.hint
        // The watcher from an earlier bind is kept in the view's tag. Removing it first stops a
        // recycled row from writing its text into the previous item's data.
        val oldWatcher = mEditText.tag;
        if (oldWatcher is TextWatcher) {
            mEditText.removeTextChangedListener(oldWatcher);
        }
        // mId 1001 is the add row (plus icon and tip, no field), mId 0 is a removable option
        // (minus icon), and any other id is a fixed option with no action button.
        if (data.mId == MultiItem.ID_ADD_ITEM) {
            mEditText.invisible();
            helper.setVisible(R.id.actionIv, true).setImageResource(
                R.id.actionIv,
                R.drawable.application_plus
            ).setVisible(R.id.itemTipsTv, true)
        } else {
            helper.setVisible(R.id.itemTipsTv, false);
            mEditText.visible();
            // This runs after the old watcher is detached and before the new one is attached, so
            // loading content never writes back into any item.
            mEditText.setText(data.content);
            if (data.mId == 0L) {
                helper.setVisible(R.id.actionIv, true).setImageResource(
                    R.id.actionIv,
                    R.drawable.application_reduce
                )
            } else {
                helper.setVisible(R.id.actionIv, false);
            }
        }
        // 设置监听
        val mWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                data.content = s?.toString() ?: String.empty();
            }

        };
        // 添加监听
        mEditText.addTextChangedListener(mWatcher)
        // Stored so the next bind of this view can detach it.
        mEditText.tag = mWatcher;
    }
}

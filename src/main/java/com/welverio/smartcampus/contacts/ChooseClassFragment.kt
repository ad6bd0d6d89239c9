/*
 * Lets the user pick classes from a list loaded for the current user and returns the picks to the
 * calling activity as its result. Intent extras set the pick limit, the preselected class ids,
 * whether everything starts selected, and the two arguments sent to getClassInfoByUser. Row
 * clicks, the select-all toggle and the loaded data all edit the shared selectedList, and
 * refreshCount then updates the count label and the select-all state. A choose_size of -1 means
 * unlimited, 1 returns on the first tap, and other values cap the count.
 */
package com.welverio.smartcampus.contacts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import unnamed.gone

class ChooseClassFragment : BaseFragment() {

    /**
     * null if there is no activity when first read, and lazy keeps that null; -1 if the extra is
     * absent.
     */
    val chooseSize by lazy {
        activity?.intent?.getIntExtra("choose_size", -1)
    }

    /**
     * The picks, matched by ClassInfo equality through contains and remove; this is what gets
     * returned as model_list.
     */
    var selectedList: MutableList<ClassInfo> = arrayListOf()

    /**
     * Compared with ClassInfo.cid, and only when chooseSize is -1.
     */
    val preClassIds by lazy {
        activity?.intent?.getLongArrayExtra("class_ids")
    }

    val defSelectAll by lazy {
        activity?.intent?.getBooleanExtra("select_all", false) ?: false
    }

    /**
     * This and isAll are passed unchanged as the two arguments of getClassInfoByUser.
     */
    val appType by lazy {
        activity?.intent?.getIntExtra("choose_class_type", 0) ?: 0
    }

    val isAll by lazy {
        activity?.intent?.getIntExtra("choose_class_isall", 0) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be attached before getData, because the load callback fills mAdapter.
        requireView().findViewById<ListView>(R.id.rv).apply {
            adapter = mAdapter
        }
        getData()
        requireView().findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            // Turning select-all on replaces the picks with every loaded class, and turning it off
            // empties them, so partial picks are lost either way.
            it.isSelected = !it.isSelected
            selectedList.clear()
            if (it.isSelected) {
                selectedList.addAll(mAdapter.data)
            }
            mAdapter.notifyDataSetChanged()
            refreshCount()
        }
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            if (selectedList.isEmpty()) {
                showToast("请选择班级")
                return@setOnClickListener
            } else {
                activity?.let {
                    val intent = Intent()
                    // true only when every loaded class is picked, for example 5 of 5.
                    intent.putExtra("all", selectedList.size == mAdapter.data.size)
                    intent.putParcelableArrayListExtra("model_list", ArrayList(selectedList))
                    it.setResult(Activity.RESULT_OK, intent)
                    it.finish()
                }
            }
        }
        // llChoose is hidden in every case except chooseSize -1, including when chooseSize is
        // null.
        if (chooseSize == null || chooseSize != -1) {
            requireView().findViewById<LinearLayout>(R.id.llChoose).gone()
        }
    }


    private val mAdapter: BaseListAdapter<ClassInfo> = object :
        BaseListAdapter<ClassInfo>(R.layout.list_item_class) {
        override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: ClassInfo) {
            vh.itemView.findViewById<TextView>(R.id.tv_cls_name).isSelected =
                selectedList.contains(item)
            vh.itemView.findViewById<TextView>(R.id.tv_cls_name).text =
                item.cname
            vh.itemView.setOnClickListener {
                // Tapping a picked row always unpicks it, whatever the limit.
                if (selectedList.contains(item)) {
                    selectedList.remove(item)
                } else {
                    if (chooseSize == null || chooseSize != -1) {
                        // Single choice: the selection becomes just this item and the result is
                        // returned at once, without the "all" extra.
                        if (chooseSize != null && chooseSize == 1) {
                            selectedList.clear()
                            selectedList.add(item)
                            activity?.let {
                                val intent = Intent()
                                intent.putParcelableArrayListExtra(
                                    "model_list",
                                    ArrayList(selectedList)
                                )
                                it.setResult(Activity.RESULT_OK, intent)
                                it.finish()
                            }
                        } else {
                            // Taps at the limit are ignored; with chooseSize 3 and 3 picked,
                            // nothing changes. A null chooseSize never equals the size, so picks
                            // are then unbounded.
                            if (selectedList.size == chooseSize) {
                                return@setOnClickListener
                            }
                            selectedList.add(item)
                        }
                    } else {
                        selectedList.add(item)
                    }
                }
                notifyDataSetChanged()
                refreshCount()
                // count is the adapter's item count, so this matches what refreshCount just set.
                requireView().findViewById<TextView>(R.id.tv_select_all).isSelected =
                    selectedList.size == count
            }
        }
    }

    /**
     * With no classes loaded and none picked, 0 == 0, so select-all shows as selected.
     */
    private fun refreshCount() {
        requireView().findViewById<TextView>(R.id.tv_num).text =
            "(已选择${selectedList.size}个)"
        requireView().findViewById<TextView>(R.id.tv_select_all).isSelected =
            (selectedList.size == mAdapter.count)
    }

    /**
     * Replaces the adapter data with the response. Preselection runs only when chooseSize is -1
     * and adds to selectedList without clearing it first.
     */
    fun getData() {
        GlobalApiHolder.newApi
            .getClassInfoByUser(appType, isAll)
            .compose(applyLife())
            .subscribe(SimpleSubscriber(context, {
                it.data?.let {
                    mAdapter.setNewData(it)
                    if (chooseSize != null && chooseSize == -1) {
                        // Preselected ids take priority over select_all, and ids missing from the
                        // response are skipped.
                        if (preClassIds?.isNotEmpty() == true) {
                            for (cla in it) {
                                if (preClassIds?.contains(cla.cid) == true) {
                                    selectedList.add(cla)
                                }
                            }
                        } else if (defSelectAll) {
                            selectedList.clear()
                            selectedList.addAll(it)
                        }
                    }
                }
                // Runs even when data is null, so the label always shows the current count.
                refreshCount()
            }, {
                showToast(it.message)
            }))
    }

    override fun onGetLayoutId(): Int = R.layout.fragment_choose_class
}

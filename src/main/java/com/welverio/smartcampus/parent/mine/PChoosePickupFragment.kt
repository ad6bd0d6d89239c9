/*
 * Drives a screen for activating a pickup card: the user chooses a pickup person, enrolls or
 * replaces that person's face, then submits the activation. Card number, card code, product name
 * and any previously chosen relation come from an activity-scoped model. A fragment-scoped model
 * loads the pickup lists and holds the current selection. Clicks and returns to this screen start
 * loads in that model, and each result reaches the views only through the observers registered in
 * initViewModel.
 */
package com.welverio.smartcampus.parent.mine

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.layoutInflater
import com.welverio.smartcampus.common.data.PickupRequest
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.loadingUrl
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.visible
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

@AndroidEntryPoint
class PChoosePickupFragment: BaseFragment() {

    override fun getLayoutId(): Int = R.layout.p_fragment_choose_pickup

    /**
     * Activity-scoped, so its values are shared with other fragments of the same activity and
     * outlive navigating to the add-pickup screen and back.
     */
    private val shareModel: PPickupShareViewModel by activityViewModels()

    /**
     * Fragment-scoped, and the source of the selected pickup's relation, sid, uid and face URL
     * that the click handlers below send on.
     */
    private val viewModel: PChoosePickupViewModel by viewModels()

    override fun initViewModel() {
        //获取接送人列表后弹出选择框
        observe(viewModel.getPickupListResult) {
            this.showBottomSheetDialog()
        }
        // Reapplies the relation stored in the shared model to the reloaded list.
        observe(viewModel.refreshPickupListResult) {
            //根据已选关系刷新接送人
            viewModel.refreshPickup(shareModel.pickupRelation)
        }
        // When true, a face already exists, so the label changes to the replace text and the
        // stored face image is shown. The face row is made visible either way, and Next is enabled
        // only for true. For example, false leaves the label and image unchanged but shows the row
        // with Next disabled.
        observe(viewModel.faceStatus) {
            it!!
            if (it) {
                val tv = requireView().findViewById<TextView>(R.id.input_face)
                tv.setText(R.string.replace_face_text)
                val imageView = requireView().findViewById<ImageView>(R.id.face_image)
                imageView.loadingUrl(viewModel.faceUrl, false, R.drawable.avatar_place_holder)
            }
            //显示人脸录入界面
            val rl = requireView().findViewById<RelativeLayout>(R.id.input_face_layout)
            rl.visible()
            //根据人脸状态启用下一步按钮
            val btn = requireView().findViewById<Button>(R.id.next_button)
            btn.isEnabled = it
        }
        // Shows the chosen relation and hides the "no choice" hint in its place.
        observe(viewModel.chosenRelation) {
            val tvChosen = requireView().findViewById<TextView>(R.id.active_pickup_chosen)
            tvChosen.text = it!!
            val tvChosenVisible = requireView().findViewById<TextView>(R.id.active_pickup_chosen)
            tvChosenVisible.visible()
            val tvNoChoose = requireView().findViewById<TextView>(R.id.active_pickup_no_choose)
            tvNoChoose.gone()
        }
        // On success the activation dialog opens, and its callback leaves the screen. On failure
        // the model's response message is shown as a toast.
        observe(viewModel.activePickupResult) {
            it!!
            if (it) {
                this.activationDialog.show()
            }else {
                requireContext().showToast(viewModel.responseMessage)
            }
        }
    }

    override fun initViews() {
        //返回按钮
        val backIv = requireView().findViewById<ImageView>(R.id.backIv)
        backIv.setOnClickListener {
            requireActivity().onBackPressed()
        }
        //页面标题
        val barContent = requireView().findViewById<TextView>(R.id.barContentTv)
        barContent.text = getString(R.string.choose_active_pickup_title)
        //授权卡号
        val tvSN = requireView().findViewById<TextView>(R.id.active_card_no)
        tvSN.text = shareModel.cardNo
        //产品名称
        val tvPN = requireView().findViewById<TextView>(R.id.active_product_name)
        tvPN.text = shareModel.productName
        //选择接送人
        val pickupLayout = requireView().findViewById<RelativeLayout>(R.id.active_pickup_layout)
        pickupLayout.setOnClickListener {
            // The block runs only while the lifecycle is at least STARTED, and each tap launches
            // its own load.
            lifecycleScope.launchWhenStarted {
                viewModel.startGetPickupList(requireContext())
            }
        }
        //录入人脸
        val faceLayout = requireView().findViewById<RelativeLayout>(R.id.input_face_layout)
        faceLayout.setOnClickListener {
            // The face is enrolled for the selected pickup uid. The school id comes from the
            // current child, or is 0 when there is no child or no school id. The resulting URL is
            // passed back to saveFaceUrl.
            FaceRecognizeHelper.addFace(requireActivity(), viewModel.pickupUid.toLong(), 2, viewModel.getCurrentChild()?.schoolId?.toLong()?:0, false) {
                viewModel.saveFaceUrl(it)
            }
        }
        //下一步操作
        val nextBtn = requireView().findViewById<Button>(R.id.next_button)
        nextBtn.setOnClickListener {
            lifecycleScope.launchWhenStarted {
                // Sends the card number and code from the shared model together with the relation,
                // sid and uid of the current selection.
                viewModel.startActivePickup(requireContext(), shareModel.cardNo, viewModel.pickupRelation, viewModel.pickupSid, viewModel.pickupUid, shareModel.cardCode)
            }
        }
        //刷新授权信息
        this.refreshChosenPickup()
    }

    /**
     * Only runs when a relation is already recorded, as after coming back to this screen. Its
     * result feeds the refreshPickupListResult observer.
     */
    private fun refreshChosenPickup() {
        if (shareModel.pickupRelation.isNotEmpty()) {
            lifecycleScope.launchWhenStarted {
                viewModel.startRefreshPickupList(requireContext())
            }
        }
    }

    private fun showBottomSheetDialog() {
        val content = requireContext().layoutInflater.inflate(R.layout.p_dialog_choose_pickup_bottom_list, null, false)
        //授权人列表
        val rv = content.findViewById<RecyclerView>(R.id.choose_pickup_list_rv)
        rv.layoutManager = LinearLayoutManager(requireContext())
        // The sheet lists only the pickups returned by getInactivatedPickupList, and a tapped row
        // goes to selectPickup.
        bottomAdapter = PChoosePickupBottomAdapter(requireContext(), viewModel.getInactivatedPickupList(), viewModel.myUid) { index, pickup ->
            selectPickup(index, pickup)
        }
        rv.adapter = bottomAdapter
        //选中的授权人
        if (viewModel.getSelectedPickup() >= 0) {
            bottomAdapter.selectedIndex = viewModel.getSelectedPickup()
        }
        //添加接送人
        content.findViewById<ImageView>(R.id.add_pickup).setOnClickListener {
            // The sheet is dismissed before navigating so it is not left showing over the
            // add-pickup screen.
            bottomDialog.dismiss()
            findNavController().navigate(R.id.action_PChoosePickupFragment_to_PAddPickupFragment)
        }
        //取消弹窗
        content.findViewById<ImageView>(cc.core.ui.R.id.cancel_button).setOnClickListener {
            bottomDialog.dismiss()
        }
        // The same dialog instance is reused on every opening, and this call replaces the content
        // from the previous opening.
        bottomDialog.setContentView(content)
        setWhiteNavigationBar(bottomDialog)
        bottomDialog.show()
    }

    private fun selectPickup(index: Int, pickup: PickupRequest.PickupInfo) {
        viewModel.savePickup(pickup)
        bottomDialog.dismiss()
    }

    /**
     * Created lazily on first use, so it holds the relation read at that moment. A relation chosen
     * later does not reach an already built dialog.
     */
    private val activationDialog: ActivationDialog by lazy {
        ActivationDialog(requireContext(), viewModel.pickupRelation) {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Created anew on every opening of the sheet, so it shows the current list and selection.
     */
    private lateinit var bottomAdapter: PChoosePickupBottomAdapter

    private val bottomDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(requireContext(), R.style.DimBackgroundBottomSheetDialog)
    }

}

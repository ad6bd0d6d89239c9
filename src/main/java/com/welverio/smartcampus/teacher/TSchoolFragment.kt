/*
 * Shows a teacher's school home screen: three four-column icon grids (student services, teacher
 * services, smart hardware) and a school switcher in a bottom sheet. On the first onViewCreated it
 * starts the school loads, registers observers, builds the hardware list and wires the views.
 * After that, view model results rebuild the shared item lists in place and show or hide each
 * section. Picking another school calls startGetUserInfo, whose observed result reloads products,
 * admin and temperature data and announces the change on LiveDataBus and EventBus. Each tap
 * handler chooses its target by the item's textId, not by its position.
 */
package com.welverio.smartcampus.teacher

import com.welverio.smartcampus.common.CBaseFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.AttendanceClockActivity
import com.welverio.smartcampus.apps.attendance.layoutInflater
import com.welverio.smartcampus.apps.classwork.ClassWorkActivity
import com.welverio.smartcampus.apps.dynamic.ClassDynamicActivity
import com.welverio.smartcampus.apps.notice.ClassNoticeActivity
import com.welverio.smartcampus.apps.school_notification.SchoolNotificationActivity
import com.welverio.smartcampus.common.data.SchoolInfo
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.event.SchoolChangedEvent
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.isVisible
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupListActivity
import com.welverio.smartcampus.contacts.feature.students.good.StudentParentListActivity
import com.welverio.smartcampus.contacts.feature.teachers.good.DepartmentDetailActivity
import com.welverio.smartcampus.extensions.rainbow.RainbowActivity
import com.welverio.smartcampus.im.NIMUtils
import com.welverio.smartcampus.viewmodel.SchoolViewModel
import com.welverio.smartcampus.viewmodel.UserViewModel
import com.welverio.smartcampus.web.AgentWebActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.t_fragment_school.view.*
import org.greenrobot.eventbus.EventBus
import unnamed.observe

@AndroidEntryPoint(CBaseFragment::class)
class TSchoolFragment : Hilt_TSchoolFragment() {
    /**
     * Cached root view. onCreateView returns this same instance every time, so the adapters,
     * layout managers and listeners set on it once in initViews stay in place when the fragment's
     * view is created again.
     */
    private var contentView: View? = null
    /**
     * Set after the first setup so the reused contentView passing through onViewCreated again does
     * not register the observers a second time, which would make every result callback run more
     * than once.
     */
    private var isInit = false

    private val schoolViewModel by viewModels<SchoolViewModel>()
    private val userViewModel by viewModels<UserViewModel>()

    /**
     * Starts empty and is filled only by updateStudentService, so initViews hides the student
     * section until the temperature result first arrives.
     */
    private val studentServiceList = mutableListOf<TSchoolFunctionAdapter.Item>()
    /**
     * Fixed entries whose textIds must match the cases in clickTeacherService; an item whose
     * string id has no case there does nothing when tapped.
     */
    private val teacherServiceList = mutableListOf(
        TSchoolFunctionAdapter.Item(R.string.school_groups_title, R.drawable.t_ic_groups),
        TSchoolFunctionAdapter.Item(
            R.string.school_teacher_contacts_title,
            R.drawable.t_ic_teacher_contacts
        ),
        TSchoolFunctionAdapter.Item(
            R.string.school_teacher_attendance_title,
            R.drawable.t_ic_teacher_attendance
        ),
        TSchoolFunctionAdapter.Item(
            R.string.school_school_notice_title,
            R.drawable.t_ic_school_notice
        )
    )
    /**
     * Rebuilt by initData from the product codes in LoginUser.schoolProductList; adding or
     * removing entries here without a later updateViews leaves the grid stale.
     */
    private val smartHardwareList = mutableListOf<TSchoolFunctionAdapter.Item>()

    /**
     * Lazy so requireContext() runs only after the fragment is attached; the adapter keeps a
     * reference to the list, which is why the lists are cleared and refilled in place.
     */
    private val studentServiceAdapter by lazy {
        TSchoolFunctionAdapter(requireContext(), studentServiceList) { index, data ->
            clickStudentService(
                index,
                data
            )
        }
    }

    private val teacherServiceAdapter by lazy {
        TSchoolFunctionAdapter(requireContext(), teacherServiceList) { index, data ->
            clickTeacherService(
                index,
                data
            )
        }
    }

    private val smartHardwareAdapter by lazy {
        TSchoolFunctionAdapter(requireContext(), smartHardwareList) { index, data ->
            clickSmartHardware(
                index,
                data
            )
        }
    }

    /**
     * Created once and reused by every showBottomSheetDialog call; only its content view and
     * dismiss listener are replaced each time.
     */
    private val bottomDialog by lazy {
        BottomSheetDialog(requireContext(), R.style.DimBackgroundBottomSheetDialog)
    }

    /**
     * Backed by schoolViewModel.schools; tapping a row goes to selectSchool with that row's
     * SchoolInfo.
     */
    private val bottomAdapter by lazy {
        TSchoolBottomAdapter(requireContext(), schoolViewModel.schools) { index, data ->
            selectSchool(
                index,
                data
            )
        }
    }

    private val layoutId: Int
        get() = R.layout.t_fragment_school

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only on the first call; later calls skip inflation and hand back the cached
        // view.
        if (contentView == null) {
            contentView = inflater.inflate(layoutId, container, false)
        }
        return contentView
    }

    /**
     * Called when a show/hide transaction toggles this fragment. On becoming visible it refreshes
     * the temperature and user info; the updateUserInfoResult observer then reloads the product
     * list, which in turn rebuilds the hardware grid.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // launchWhenStarted holds the calls until the lifecycle is at least STARTED, so
            // requireContext() is not reached while the fragment is stopped.
            lifecycleScope.launchWhenStarted {
                schoolViewModel.startGetTodayTempTeacher(requireContext())
                userViewModel.startUpdateUserInfo(requireContext(), 2)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data setup must come before initViews, because initViews decides section visibility from
        // the lists as they are at that moment.
        if (!isInit) {
            initViewModel()
            initData()
            initViews()
            isInit = true
        }
    }

    private fun initViewModel() {
        // The coroutine body waits for STARTED, which comes after onViewCreated, so the observers
        // below are registered before these loads are started.
        lifecycleScope.launchWhenStarted {
            schoolViewModel.startGetSchoolInfoList(requireContext())
            schoolViewModel.startGetTodayTempTeacher(requireContext())
            schoolViewModel.startGetSchoolAdmin(requireContext())
        }
        // A true result shows the switch button; the title and icon click handlers in initViews
        // also check this visibility, so all three open the sheet only after a true result.
        observe(this, schoolViewModel.getSchoolInfoListResult) {
            // The result is force-unwrapped, so a null value throws here and in the other
            // observers below.
            if (it!!) {
                view!!.school_switch.visible()
            } else {
                view!!.school_switch.gone()
            }
        }
        observe(this, schoolViewModel.getSchoolAdminResult) {
            // The admin value is formatted into the school_admin_info string resource.
            view!!.school_admin_info.text = getString(R.string.school_admin_info, it!!)
        }
        // The student list is rebuilt only when this result arrives, even though most of its
        // checks read permissions from LoginUser.
        observe(this, schoolViewModel.getTodayTempTeacherResult) {
            updateStudentService()
        }
        // Reached after startGetUserInfo in selectSchool. It retitles the screen, reloads the
        // product list for the returned value along with temperature and admin data, posts true on
        // the "key_switch_school" bus and a SchoolChangedEvent(false), and calls NIMUtils.loginNIM
        // with an empty callback.
        observe(this, userViewModel.getUserInfoResult) {
            view!!.school_title.text = schoolViewModel.getSchoolName()
            lifecycleScope.launchWhenStarted {
                userViewModel.startGetSchoolProductList(requireContext(), it!!)
                schoolViewModel.startGetTodayTempTeacher(requireContext())
                schoolViewModel.startGetSchoolAdmin(requireContext())
            }
            LiveDataBus.get<Boolean>("key_switch_school").value = true
            EventBus.getDefault().post(SchoolChangedEvent(false))
            NIMUtils.loginNIM {

            }
        }
        // Unlike getUserInfoResult, this result only reloads the product list and does not refresh
        // the title or broadcast a school change.
        observe(this, userViewModel.updateUserInfoResult) {
            lifecycleScope.launchWhenStarted {
                userViewModel.startGetSchoolProductList(requireContext(), it!!)
            }
        }
        observe(this, userViewModel.getSchoolProductListResult) {
            // initData must run before updateViews, because updateViews decides visibility and
            // notifies the adapter from the list that initData has just rebuilt.
            if (it!!) {
                initData()
                updateViews()
            }
        }
    }

    private fun initData() {
        // Clearing first keeps repeated product-list results from stacking items. Codes outside 0
        // to 4 are ignored, and a repeated code adds its item again. Example: [3, 2] for a user
        // who is neither super teacher nor holds sub-authority 13 yields only the class broadcast
        // item.
        smartHardwareList.clear()
        if (LoginUser.schoolProductList.isNotEmpty()) {
            for (number in LoginUser.schoolProductList) {
                when (number) {
                    0 -> smartHardwareList.add(
                        TSchoolFunctionAdapter.Item(
                            R.string.school_guardian_title,
                            R.drawable.t_ic_guardian
                        )
                    )
                    1 -> smartHardwareList.add(
                        TSchoolFunctionAdapter.Item(
                            R.string.school_rainbow_title,
                            R.drawable.t_ic_rainbow
                        )
                    )
                    // Codes 2 and 4 also depend on the user's permission, so a code in the product
                    // list does not always produce an item.
                    2 -> addAttendanceFace()
                    3 -> smartHardwareList.add(
                        TSchoolFunctionAdapter.Item(
                            R.string.school_class_broadcast_title,
                            R.drawable.t_ic_class_broadcast
                        )
                    )
                    4 -> addSchoolBus()
                }
            }
        }
    }

    /**
     * Items are added in a fixed order: management (2), work (11), dynamics (9), notice (10), then
     * temperature. Example: if only 9 passes and isNeedShowTemp() is true, the list is [dynamics,
     * temperature] and the section is shown.
     */
    private fun updateStudentService() {
        studentServiceList.clear()
        if (LoginUser.hasSubPermissionOrAdmin(2)) {
            studentServiceList.add(
                TSchoolFunctionAdapter.Item(
                    R.string.school_class_management_title,
                    R.drawable.t_ic_class_management
                )
            )
        }
        if (LoginUser.hasSubPermissionOrAdmin(11)) {
            studentServiceList.add(
                TSchoolFunctionAdapter.Item(
                    R.string.school_class_work_title,
                    R.drawable.t_ic_class_work
                )
            )
        }
        if (LoginUser.hasSubPermissionOrAdmin(9)) {
            studentServiceList.add(
                TSchoolFunctionAdapter.Item(
                    R.string.school_class_dynamics_title,
                    R.drawable.t_ic_class_dynamics
                )
            )
        }
        if (LoginUser.hasSubPermissionOrAdmin(10)) {
            studentServiceList.add(
                TSchoolFunctionAdapter.Item(
                    R.string.school_class_notice_title,
                    R.drawable.t_ic_class_notice
                )
            )
        }
        if (schoolViewModel.isNeedShowTemp()) {
            studentServiceList.add(
                TSchoolFunctionAdapter.Item(
                    R.string.school_measure_temp_title,
                    R.drawable.t_ic_measure_temp
                )
            )
        }
        // 判断功能是否显示
        if (studentServiceList.isNotEmpty()) {
            // The adapter is notified only on the non-empty branch; when the list is empty the
            // whole section is hidden instead.
            studentServiceAdapter.notifyDataSetChanged()
            view!!.student_service_layout.visible()
        } else {
            view!!.student_service_layout.gone()
        }
    }

    private fun initViews() {
        // All three grids use four columns; the student and hardware sections start hidden when
        // their lists are still empty at this point.
        view!!.student_service_rv.layoutManager = GridLayoutManager(requireContext(), 4)
        view!!.student_service_rv.adapter = studentServiceAdapter
        if (studentServiceList.isEmpty()) {
            view!!.student_service_layout.gone()
        }
        view!!.teacher_service_rv.layoutManager = GridLayoutManager(requireContext(), 4)
        view!!.teacher_service_rv.adapter = teacherServiceAdapter
        view!!.smart_hardware_rv.layoutManager = GridLayoutManager(requireContext(), 4)
        view!!.smart_hardware_rv.adapter = smartHardwareAdapter
        if (smartHardwareList.isEmpty()) {
            view!!.smart_hardware_layout.gone()
        }
        // This shows the school name the view model holds at setup time; the getUserInfoResult
        // observer sets it again after a switch.
        view!!.school_title.text = schoolViewModel.getSchoolName()
        view!!.school_switch.setOnClickListener {
            showBottomSheetDialog()
        }
        // Title and icon open the sheet only while the switch is visible, i.e. after
        // getSchoolInfoListResult was last true.
        view!!.school_title.setOnClickListener {
            if (view!!.school_switch.isVisible) {
                showBottomSheetDialog()
            }
        }
        view!!.school_icon.setOnClickListener {
            if (view!!.school_switch.isVisible) {
                showBottomSheetDialog()
            }
        }
    }

    /**
     * Shows the hardware section when the rebuilt list has items and notifies the adapter first,
     * so the grid is current when it appears; an empty list hides the section.
     */
    private fun updateViews() {
        if (smartHardwareList.isNotEmpty()) {
            smartHardwareAdapter.notifyDataSetChanged()
            view!!.smart_hardware_layout.visible()
        } else {
            view!!.smart_hardware_layout.gone()
        }
    }

    private fun clickStudentService(index: Int, data: TSchoolFunctionAdapter.Item) {
        when (data.textId) {
            // The temperature entry opens a web page built from the view model's temperature type
            // and today's value instead of starting a local activity.
            R.string.school_measure_temp_title -> AgentWebActivity.toPageForType(
                requireActivity(),
                schoolViewModel.getTempType(),
                schoolViewModel.getTodayTemp()
            )
            R.string.school_class_management_title -> {
                val context: Context = requireActivity()
                val intent = Intent()
                intent.setClass(context, StudentParentListActivity::class.java)
                context.startActivity(intent)
            }
            R.string.school_class_work_title -> {
                val context: Context = requireActivity()
                val intent = Intent()
                intent.setClass(context, ClassWorkActivity::class.java)
                context.startActivity(intent)
            }
            R.string.school_class_dynamics_title -> {
                val context: Context = requireActivity()
                val intent = Intent()
                intent.setClass(context, ClassDynamicActivity::class.java)
                context.startActivity(intent)
            }
            R.string.school_class_notice_title -> {
                val context: Context = requireActivity()
                val intent = Intent()
                intent.setClass(context, ClassNoticeActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    private fun clickTeacherService(index: Int, data: TSchoolFunctionAdapter.Item) {
        when (data.textId) {
            R.string.school_groups_title -> {
                val context: Context = requireActivity()
                val intent = Intent()
                intent.setClass(context, GroupListActivity::class.java)
                context.startActivity(intent)
            }
            R.string.school_teacher_contacts_title -> {
                val context: Context = requireActivity()
                val intent = Intent()
                intent.setClass(context, DepartmentDetailActivity::class.java)
                context.startActivity(intent)
            }
            R.string.school_teacher_attendance_title -> {
                val context: Context = requireActivity()
                val intent = Intent()
                intent.setClass(context, AttendanceClockActivity::class.java)
                context.startActivity(intent)
            }
            R.string.school_school_notice_title -> {
                val context: Context = requireActivity()
                val intent = Intent()
                intent.setClass(context, SchoolNotificationActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    private fun clickSmartHardware(index: Int, data: TSchoolFunctionAdapter.Item) {
        when (data.textId) {
            // Class broadcast is opened through a RouterHelper route string rather than an
            // explicit activity class.
            R.string.school_class_broadcast_title -> {
                RouterHelper.startActivity(
                    this@TSchoolFragment,
                    "WELLAREL_CLASSBROADCAST"
                )
            }
            R.string.school_face_attendance_title -> {
                startToFaceAttendance()
            }
            R.string.school_guardian_title -> {
                val context: Context = requireActivity()
                // Guardian and rainbow both start RainbowActivity; the guardian entry is told
                // apart only by the "action_teacher_guardian" action set on its intent.
                val intent = Intent("action_teacher_guardian")
                intent.setClass(context, RainbowActivity::class.java)
                context.startActivity(intent)
            }
            R.string.school_rainbow_title -> {
                val context: Context = requireActivity()
                val intent = Intent()
                intent.setClass(context, RainbowActivity::class.java)
                context.startActivity(intent)
            }
            R.string.school_school_bus_title -> {
                startToSchoolBus()
            }
        }
    }

    /**
     * Called from initData for product code 2; the permission check is kept in hasAttendanceFace.
     */
    private fun addAttendanceFace() {
        // 仅超级教师或拥有人脸考勤子权限时显示人脸考勤项
        if (hasAttendanceFace()) {
            smartHardwareList.add(
                TSchoolFunctionAdapter.Item(
                    R.string.school_face_attendance_title,
                    R.drawable.t_ic_face_attendance
                )
            )
        }
    }

    private fun hasAttendanceFace(): Boolean {
        // A null sub-authority list makes the safe call yield null, which is not equal to true, so
        // such a user passes only as a super teacher.
        return if (LoginUser.isSuperTeacher() ||
            (LoginUser.getSubAuthority()?.contains(13) == true)
        ) {
            true
        } else {
            false
        }
    }

    private fun addSchoolBus() {
        // 仅超级教师或拥有校车考勤子权限时显示校车考勤项
        if (hasSchoolBus()) {
            smartHardwareList.add(
                TSchoolFunctionAdapter.Item(
                    R.string.school_school_bus_title,
                    R.drawable.t_ic_school_bus
                )
            )
        }
    }

    private fun hasSchoolBus(): Boolean {
        // Same rule as hasAttendanceFace, but it checks sub-authority 14 for the school bus entry.
        return if (LoginUser.isSuperTeacher() ||
            (LoginUser.getSubAuthority()?.contains(14) == true)
        ) {
            true
        } else {
            false
        }
    }

    private fun startToFaceAttendance() {
        // 判断当前用户身份
        if (LoginUser.isClassAdmin()) {
            // Example: a class admin whose sub-authority is [13] goes to the face attendance
            // route; a class admin with a null or 13-less list goes to
            // "student_parent_active_activity"; any other user goes straight to face attendance.
            if (LoginUser.getSubAuthority()?.contains(13) != true) {
                RouterHelper.startActivity(this, "student_parent_active_activity")
            } else {
                RouterHelper.startActivity(this, "attendance_face_attendance_activity")
            }
        } else {
            RouterHelper.startActivity(this, "attendance_face_attendance_activity")
        }
    }


    private fun startToSchoolBus() {
        // The route depends only on the class-admin flag; the sub-authority 14 check was already
        // applied when the item was added.
        if (LoginUser.isClassAdmin()) {
            RouterHelper.startActivity(this, "school_bus_classadministractor")
        } else {
            RouterHelper.startActivity(this, "school_bus_administractor")
        }
    }

    private fun showBottomSheetDialog() {
        // A new sheet layout is inflated on every call, while the same adapter and dialog are
        // reused.
        val bottomView = requireContext().layoutInflater
            .inflate(R.layout.t_dialog_school_bottom_list, null, false)
        val recycleView = bottomView.findViewById<RecyclerView>(R.id.school_list_rv)
        recycleView.layoutManager = LinearLayoutManager(requireContext())
        recycleView.adapter = bottomAdapter
        // Replaced on every call so that it clears the adapter from the RecyclerView inflated by
        // this call, which lets the next call attach the shared adapter to a fresh list.
        bottomDialog.setOnDismissListener { recycleView.adapter = null }
        // Set before the dialog is shown so the highlighted row matches the school the view model
        // currently holds.
        bottomAdapter.selectedIndex = schoolViewModel.currentSchoolIndex
        bottomView.findViewById<ImageView>(cc.core.ui.R.id.cancel_button).setOnClickListener {
            bottomDialog.dismiss()
        }
        bottomDialog.setContentView(bottomView)
        setWhiteNavigationBar(bottomDialog)
        bottomDialog.show()
    }

    private fun selectSchool(index: Int, data: SchoolInfo) {
        // Switching alone does not refresh the screen; the refresh runs in the getUserInfoResult
        // observer once startGetUserInfo returns. Dismissing the dialog also runs its dismiss
        // listener, which detaches the adapter.
        schoolViewModel.switchSchool(data)
        lifecycleScope.launchWhenStarted {
            userViewModel.startGetUserInfo(requireContext(), 2)
        }
        bottomDialog.dismiss()
    }


}

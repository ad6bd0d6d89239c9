package com.welverio.smartcampus.common.joinclass

import com.welverio.smartcampus.common.CBaseActivity

/**
 * 加入班级流程（教师/家长）的基类。
 * The flow's screens are navigation fragments inside one host, so the activity itself only keeps
 * the common base behaviour; CJoinClassActivity sets the layout and the role subclasses set the
 * graph (t_nav_join_class / p_nav_join_class).
 */
open class CBaseJoinClassActivity : CBaseActivity()

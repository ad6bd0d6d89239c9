/*
 * Drives one scenario through the school notice screens: from the 学校 tab to the notice list,
 * through the publishing form and its recipient chooser, to the list, the notice's detail and its
 * readers, and finally to the administrator's own notices, where the notice is deleted. Each
 * screen change is checked by asserting the type of the screen Phone.follow returns. Results go
 * back to the screen that opened a finished one through SchoolTabTest.returnResult. That call
 * asserts the finished screen is finishing, so the test first waits for isFinishing wherever a
 * save closes a screen.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.welverio.smartcampus.apps.school_notification.MyPublishSchoolNoticeActivity;
import com.welverio.smartcampus.apps.school_notification.SchoolNoticeReadDetailActivity;
import com.welverio.smartcampus.apps.school_notification.SchoolNotificationActivity;
import com.welverio.smartcampus.apps.school_notification.SchoolNotificationChooseUserActivity;
import com.welverio.smartcampus.apps.school_notification.SchoolNotificationDetailActivity;
import com.welverio.smartcampus.apps.school_notification.SchoolNotificationPublishActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The school administrator publishes a school notice to all teachers, reads it, sees who read it, and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class SchoolNoticeTest {

    @Test
    public void theAdministratorPublishesANoticeToTheTeachersSeesItsReadersAndDeletesIt() throws Exception {
        // schoolTab returns only after the seed school and its switch button show on the 学校 tab.
        Activity main = SchoolTabTest.schoolTab();
        ClassTabTest.tapText(main, "学校通知");
        Activity notices = Phone.follow();
        assertTrue(notices instanceof SchoolNotificationActivity);
        // Waiting for the publish entry proves the list screen has loaded before it is tapped.
        SchoolTabTest.waitShows(notices, "发布通知");

        ClassTabTest.tapText(notices, "发布通知");
        Activity publish = Phone.follow();
        assertTrue(publish instanceof SchoolNotificationPublishActivity);
        // Lets the form's delayed layout work run before its fields are typed into.
        SchoolTabTest.settle();
        Phone.type(publish.findViewById(android.R.id.content), R.id.et_title, "期末工作安排");
        // The body editor has no id of its own; it is taken as the first child of
        // noticeEditLayout, so adding a view before it in that layout would break this cast.
        EditText content = (EditText) ((ViewGroup) publish.findViewById(R.id.noticeEditLayout)).getChildAt(0);
        content.setText("请各位老师周五前提交期末试卷");
        Phone.tap(publish.findViewById(R.id.ll_choose_user));
        Activity choose = Phone.follow();
        assertTrue(choose instanceof SchoolNotificationChooseUserActivity);
        ClassTabTest.tapText(choose, "全体教师");
        // returnResult asserts the chooser is finishing, so the tap on the group must close it;
        // the chosen group then shows in tv_selected_class.
        SchoolTabTest.returnResult(choose, publish);
        assertEquals("全体教师", ((TextView) publish.findViewById(R.id.tv_selected_class)).getText().toString());
        Phone.tap(publish.findViewById(R.id.btn_publish));
        // Publishing closes the form asynchronously; returnResult would fail its isFinishing
        // assertion if called before this wait ends.
        Phone.waitUntil("the notice to go out", publish::isFinishing);
        SchoolTabTest.returnResult(publish, notices);

        // Sent to the school's two teachers, unread by both; the administrator reads it.
        SchoolTabTest.waitShows(notices, "期末工作安排");
        // containsAll only checks that each text appears somewhere on the screen, not that they
        // share one row or come in this order.
        assertTrue(Phone.texts(notices.getWindow().getDecorView()).containsAll(Arrays.asList("全体教师", "请各位老师周五前提交期末试卷", "2")));
        ClassTabTest.tapText(notices, "期末工作安排");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof SchoolNotificationDetailActivity);
        SchoolTabTest.waitShows(detail, "请各位老师周五前提交期末试卷");
        SchoolTabTest.waitShows(detail, "王老师");
        // Tapping the unread count is what opens the readers screen.
        Phone.tap(detail.findViewById(R.id.tv_un_read_count));
        Activity readers = Phone.follow();
        assertTrue(readers instanceof SchoolNoticeReadDetailActivity);
        SchoolTabTest.waitShows(readers, "张老师");
        // After the administrator's read, the two recipients split into one read and one unread,
        // and each tab label carries its count.
        assertTrue(Phone.texts(readers.getWindow().getDecorView()).containsAll(Arrays.asList("未阅(1)", "已阅(1)", "王老师")));

        // His own notices: deleted there.
        Phone.tap(notices.findViewById(R.id.iv_right));
        Activity mine = Phone.follow();
        assertTrue(mine instanceof MyPublishSchoolNoticeActivity);
        SchoolTabTest.waitShows(mine, "期末工作安排");
        // findViewById returns the first deleteBtn in the view tree, so this relies on the new
        // notice's row being the first one.
        View row = mine.findViewById(R.id.deleteBtn);
        Phone.tap(row);
        SchoolTabTest.tapIn(Phone.dialog().getWindow().getDecorView(), "确定");
        // Deletion and the list's reload run as delayed main-looper work, so each poll settles
        // before checking that the title is gone.
        Phone.waitUntil("the notice to go", () -> {
            SchoolTabTest.settle();
            return !ClassTabTest.shows(mine, "期末工作安排");
        });
    }
}

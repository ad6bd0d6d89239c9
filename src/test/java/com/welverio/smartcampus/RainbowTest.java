/*
 * Exercises the IC card and entrance device screens reached from the teacher's school tab. Each
 * test logs in through SchoolTabTest.schoolTab and opens a hardware item with rainbow, which
 * follows to RainbowActivity. It then opens one entry with open and drives it by tapping visible
 * texts. Lists are read through row, which walks the view tree for the RecyclerView child that
 * shows a given text. Changes are checked by polling with waitFor until rows appear or vanish,
 * since detail and settings panels open inside the same activity as the list.
 */
package com.welverio.smartcampus;

import static com.welverio.smartcampus.ClassTabTest.shows;
import static com.welverio.smartcampus.ClassTabTest.tapText;
import static com.welverio.smartcampus.ClassTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.welverio.smartcampus.extensions.rainbow.RainbowActivity;
import com.welverio.smartcampus.extensions.rainbow.bindcard.BindCardActivity;
import com.welverio.smartcampus.extensions.rainbow.cardmanager.CardManagerActivity;
import com.welverio.smartcampus.extensions.rainbow.device.DeviceActivity;
import com.welverio.smartcampus.extensions.rainbow.mycard.MyCardActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The IC cards and entrance devices of the school tab's 智能硬件 items 彩虹糖 (product 1) and 守护者 (product 0). */
@RunWith(RobolectricTestRunner.class)
public class RainbowTest {

    /** The app builds the clients of these screens as it starts, so the gateway setting must come first. */
    @BeforeClass
    public static void gatewayFirst() throws Exception {
        // Phone.gateway starts the server only on its first call; the later calls made by launch
        // and open reuse it.
        Phone.gateway();
    }

    /** The teacher's school tab, then its hardware item; returns the rainbow screen. */
    private static Activity rainbow(String item) throws Exception {
        return rainbow(SchoolTabTest.schoolTab(), item);
    }

    /**
     * Taking main lets one test keep its logged-in main screen and return to it, as the batch test
     * does after switching schools.
     */
    private static Activity rainbow(Activity main, String item) throws Exception {
        // The item text shows only once the school tab has loaded its list, so it is polled before
        // the tap.
        waitFor("the hardware item", () -> shows(main, item));
        tapText(main, item);
        Activity rainbow = Phone.follow();
        assertTrue(rainbow instanceof RainbowActivity);
        // Both the item name and 我的IC卡 must show, so the screen has loaded its content and not
        // merely been created.
        waitFor("the rainbow screen", () -> shows(rainbow, item) && shows(rainbow, "我的IC卡"));
        return rainbow;
    }

    /**
     * Checks only the class of the started screen; each caller then waits for that screen's
     * content itself.
     */
    private static Activity open(Activity from, String entry, Class<?> screen) throws Exception {
        tapText(from, entry);
        Activity next = Phone.follow();
        assertTrue(screen.isInstance(next));
        return next;
    }

    /** The shown list row (a child of a RecyclerView; of a pager, on its current page) with a view that shows this text, or null. */
    static View row(View v, String text) {
        // Hidden subtrees and leaf views return null at once, so a row counts only while it is
        // visible.
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) return null;
        // A pager also keeps neighbouring pages as children, so only the current item's fragment
        // view is searched; a row on an off-screen tab cannot match.
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            // The cast requires the pager's adapter to be a FragmentPagerAdapter; a page whose
            // fragment has no view yet yields null.
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            return page == null ? null : row(page, text);
        }
        ViewGroup group = (ViewGroup) v;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A match must be a direct child of a RecyclerView whose visible texts include the
            // whole string, so 一年级2班 (2) does not match 一年级2班 alone.
            if (v instanceof RecyclerView && Phone.texts(child).contains(text)) return child;
            // Otherwise the search descends, returning the first row found in child order.
            View found = row(child, text);
            if (found != null) return found;
        }
        return null;
    }

    private static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the screen's top fragment (the one added last). */
    private static View shownFragment(Activity activity) {
        // The last fragment in the list is taken as the top one; an empty list would throw here.
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    /**
     * Phone.dialog returns null when no dialog is showing, which makes this tap throw.
     */
    private static void confirmDialog() {
        Phone.tap(Phone.dialog().findViewById(R.id.confirmTv));
    }

    @Test
    public void aTeacherBindsCardsInBatchThenOneMoreWithARandomNumber() throws Exception {
        Activity main = SchoolTabTest.schoolTab();
        Activity bind = open(rainbow(main, "彩虹糖"), "绑卡", BindCardActivity.class);
        waitFor("the groups", () -> row(bind, "一年级2班 (2)") != null && shows(bind, "教师 (2)"));
        // The starting count is kept and parsed later, so the check holds whatever number of cards
        // the gateway already counts.
        String bound = text(bind, R.id.bindCountTv);

        tapText(bind, "批量绑卡");
        waitFor("the batch groups", () -> row(bind, "一年级2班 (2)") != null);
        // Confirming with nobody selected is refused with a toast, and the screen stays in batch
        // mode.
        Phone.tap(bind.findViewById(R.id.confirmBtn));
        assertEquals("请选择用户", ShadowToast.getTextOfLatestToast());
        // The class group starts collapsed; its arrow must be tapped before its students become
        // rows.
        Phone.tap(row(bind, "一年级2班 (2)").findViewById(R.id.collapseIv));
        waitFor("the class's students", () -> row(bind, "陈小华") != null);
        Phone.tap(row(bind, "陈小华").findViewById(R.id.selectRb));
        assertTrue(shows(bind, "已选择: 1人"));
        Phone.tap(bind.findViewById(R.id.confirmBtn));
        // Back on the overview, which counts 陈小华 among the users with a card once the batch is bound.
        waitFor("the new count", () -> shows(bind, "一年级1班 (1)")
                && Integer.parseInt(text(bind, R.id.bindCountTv)) == Integer.parseInt(bound) + 1);

        // Tapping the class on the overview lists its students with their card counts; the batch
        // card now shows as 已绑卡1张.
        tapText(bind, "一年级2班 (2)");
        waitFor("陈小华's card", () -> row(bind, "陈小华") != null && Phone.texts(row(bind, "陈小华")).contains("已绑卡1张"));
        // The panel's list starts with one row per card already bound, here one.
        Phone.tap(row(bind, "陈小华").findViewById(R.id.bindCardTv));
        RecyclerView cards = bind.findViewById(R.id.cardsRv);
        waitFor("the bound card in the panel", () -> cards.getChildCount() == 1);
        // Generating a number adds a second row, at index 1 after the existing card.
        tapText(bind, "随机生成卡号");
        waitFor("a random card number", () -> cards.getChildCount() == 2);
        String number = ((EditText) cards.getChildAt(1).findViewById(R.id.cardNoEdt)).getText().toString();
        // The generated number must be exactly ten digits.
        assertTrue(number, number.matches("\\d{10}"));
        tapText(bind, "确定");
        // The row now reads 已绑卡2张: one card from the batch, one from this panel.
        waitFor("the second card", () -> Phone.texts(row(bind, "陈小华")).contains("已绑卡2张"));

        // His other school counts none of the first school's cards, his own included.
        try {
            // The switch back runs in finally, so a failed assertion here does not leave the main
            // screen on the other school.
            SchoolTabTest.switchTo(main, "阳光实验中学");
            waitFor("the other school", () -> shows(main, "学校管理员：赵校长138****0004"));
            Activity other = open(rainbow(main, "彩虹糖"), "绑卡", BindCardActivity.class);
            waitFor("the other school's groups", () -> shows(other, "教师 (2)"));
            // The other school counts 0, although this teacher bound cards in the first one.
            assertEquals("0", text(other, R.id.bindCountTv));
        } finally {
            SchoolTabTest.switchTo(main, "阳光实验小学");
            // 班级管理 showing confirms that the first school's tab has loaded again.
            waitFor("the first school", () -> shows(main, "班级管理"));
        }
    }

    @Test
    public void aTeacherReportsACardLostRestoresItUnbindsItAndSeesHisOwnCards() throws Exception {
        Activity rainbow = rainbow("彩虹糖");
        Activity manager = open(rainbow, "IC卡管理", CardManagerActivity.class);
        // The tabs are used by index below: tab 2 is where the lost card reappears, tab 1 where
        // the unbound card does.
        TabLayout tabs = manager.findViewById(R.id.tabLayout);
        waitFor("the cards in use", () -> row(manager, "3000000002") != null);
        assertTrue(Phone.texts(row(manager, "3000000002")).containsAll(Arrays.asList("正常", "李小明")));

        // The card's detail opens inside the same activity, so it is found by its texts rather
        // than by follow.
        Phone.tap(row(manager, "3000000002"));
        waitFor("the card's detail", () -> shows(manager, "详细资料") && shows(manager, "挂失") && shows(manager, "解绑"));
        tapText(manager, "挂失");
        // The confirmation dialog quotes the card number, which ties it to this card.
        assertTrue(Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("确定挂失3000000002吗"));
        confirmDialog();
        // Waiting for 使用中 as well makes sure the list is back before the row's absence is taken as
        // the card leaving it.
        waitFor("the card leaving the cards in use", () -> shows(manager, "使用中") && row(manager, "3000000002") == null);

        // On the invalid tab the lost card shows again, now marked 挂失.
        Phone.tap(tabs.getTabAt(2).view);
        waitFor("the invalid cards", () -> row(manager, "3000000002") != null);
        assertTrue(Phone.texts(row(manager, "3000000002")).contains("挂失"));
        Phone.tap(row(manager, "3000000002"));
        waitFor("the lost card's detail", () -> shows(manager, "取消挂失"));
        tapText(manager, "取消挂失");
        // Restoring takes the card off the invalid tab; its return to the cards in use is checked
        // after reopening.
        waitFor("the card restored", () -> shows(manager, "无效卡") && row(manager, "3000000002") == null);

        // The card manager opened again lists the restored card among the cards in use.
        manager.onBackPressed();
        // open follows a new CardManagerActivity, so the list is fetched anew; cards replaces
        // manager from here on.
        Activity cards = open(rainbow, "IC卡管理", CardManagerActivity.class);
        waitFor("the card in use again", () -> row(cards, "3000000002") != null);
        Phone.tap(row(cards, "3000000002"));
        waitFor("the card's detail", () -> shows(cards, "解绑"));
        tapText(cards, "解绑");
        waitFor("the card unbound", () -> shows(cards, "使用中") && row(cards, "3000000002") == null);
        // After unbinding, the card moves to tab 1, the unused cards, with its status still 正常.
        Phone.tap(((TabLayout) cards.findViewById(R.id.tabLayout)).getTabAt(1).view);
        waitFor("the unused cards", () -> row(cards, "3000000002") != null);
        assertTrue(Phone.texts(row(cards, "3000000002")).contains("正常"));

        // Reported lost from the stock, it stays among the unused cards, marked 报失, as the app keeps it.
        Phone.tap(row(cards, "3000000002"));
        // An unused card offers 报失, where a card in use offers 挂失.
        waitFor("the unused card's detail", () -> shows(cards, "报失"));
        tapText(cards, "报失");
        confirmDialog();
        // The row stays on the same tab, so the wait requires it to be present with the new mark
        // instead of gone.
        waitFor("the reported card", () -> shows(cards, "未使用") && row(cards, "3000000002") != null
                && Phone.texts(row(cards, "3000000002")).contains("报失"));

        // This screen shows only the signed-in teacher's own card, with holder, role and status.
        Activity mine = open(rainbow, "我的IC卡", MyCardActivity.class);
        waitFor("the teacher's card", () -> row(mine, "3000000001") != null);
        assertTrue(Phone.texts(row(mine, "3000000001")).containsAll(Arrays.asList("王老师", "教师", "正常")));
    }

    @Test
    public void aTeacherUpgradesAddsConfiguresAndUnbindsEntranceDevices() throws Exception {
        // 守护者 opens the same RainbowActivity; here its device entry is used.
        Activity devices = open(rainbow("守护者"), "设备管理", DeviceActivity.class);
        // Both the count label and the row must show before the device is tapped.
        waitFor("the devices", () -> shows(devices, "当前有1台设备") && row(devices, "校门口1号") != null);
        assertTrue(Phone.texts(row(devices, "校门口1号")).contains("联网"));

        Phone.tap(row(devices, "校门口1号"));
        // The settings offer the upgrade and name the school the device belongs to.
        waitFor("the device's settings", () -> shows(devices, "可升级至V2.1.0") && shows(devices, "阳光实验小学"));
        tapText(devices, "可升级至V2.1.0");
        // The upgrade is confirmed here, and its effect is checked only at the end, when the
        // device reads as up to date.
        confirmDialog();
        // Back closes the settings panel and returns to the device list in the same activity.
        devices.onBackPressed();

        tapText(devices, "添加设备");
        waitFor("the new device form", () -> shows(devices, "所属学校"));
        // Submitting the empty form is refused with a toast about the missing SN code.
        tapText(devices, "确定");
        assertEquals("请输入设备SN码", ShadowToast.getTextOfLatestToast());
        View form = devices.getWindow().getDecorView();
        // At this point the form alone holds these ids, so typing through the whole window is
        // enough; the rename below needs the fragment's own view.
        Phone.type(form, R.id.deviceIsnEdt, "SN20240099");
        Phone.type(form, R.id.deviceNameEdt, "食堂门口");
        tapText(devices, "确定");
        // The count goes from 1 to 2, and the new row shows under the name typed.
        waitFor("the added device", () -> shows(devices, "当前有2台设备") && row(devices, "食堂门口") != null);

        Phone.tap(row(devices, "食堂门口"));
        // A newly added device reads 断网 and 已是最新版本, unlike the first device before its upgrade.
        waitFor("its settings", () -> shows(devices, "断网") && shows(devices, "已是最新版本"));
        // The list rows under the settings also carry a deviceNameTv: type into the settings screen's own field.
        Phone.type(shownFragment(devices), R.id.deviceNameTv, "食堂侧门");
        // Saving the new name returns to the list, where the row shows it.
        tapText(devices, "确定");
        waitFor("the new name", () -> row(devices, "食堂侧门") != null);

        Phone.tap(row(devices, "食堂侧门"));
        waitFor("its settings", () -> shows(devices, "解绑设备"));
        tapText(devices, "解绑设备");
        // The dialog embeds the device's current name, so it also confirms that the rename took
        // effect.
        assertTrue(Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("是否将食堂侧门解绑"));
        confirmDialog();
        // The count is back to 1, and the renamed row is gone.
        waitFor("the device gone", () -> shows(devices, "当前有1台设备") && row(devices, "食堂侧门") == null);

        Phone.tap(row(devices, "校门口1号"));
        // The upgrade confirmed at the start now shows as done on the first device.
        waitFor("the upgraded system", () -> shows(devices, "已是最新版本"));
    }
}

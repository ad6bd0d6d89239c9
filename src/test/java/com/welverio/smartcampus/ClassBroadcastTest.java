/*
 * Logs a bus admin in to the school tab and opens the class broadcast. One test has a student pass
 * the gate and checks that the arrived and absent counts move, the arrival is spoken through
 * TextToSpeech, and a dialog names the student. The other test leaves the Chinese locale
 * unavailable and follows the prompt to the speech engine screen. The TextToSpeech only reports
 * ready when speechEngineStarts calls its listener.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import com.welverio.smartcampus.extensions.classbroadcast.ClassBroadCastActivity;
import com.welverio.smartcampus.extensions.classbroadcast.DownSpeechActivity;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.BusRoutes;

/** The class broadcast reads students' arrivals aloud. */
@RunWith(RobolectricTestRunner.class)
public class ClassBroadcastTest {

    /** The phone's speech engine has started, as it answers the app's TextToSpeech. */
    private static void speechEngineStarts() {
        // Runs before 分班播报 is tapped, so the instance whose listener gets SUCCESS is the last
        // TextToSpeech created before the broadcast screen opens.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private static Activity classBroadcast(Activity main) throws Exception {
        speechEngineStarts();
        MomentsTest.tapText(main.getWindow().getDecorView(), "分班播报");
        Activity broadcast = Phone.follow();
        assertTrue(broadcast instanceof ClassBroadCastActivity);
        return broadcast;
    }

    private static List<String> texts(Activity screen) {
        return Phone.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void aStudentsArrivalIsReadAloudAndListed() throws Exception {
        // Without Chinese registered as available, the broadcast takes the unsupported-voice path
        // of the second test.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        Activity main = SchoolBusTest.schoolTab(BusRoutes.BUS_ADMIN_PHONE, "三年级1班", "分班播报");
        Activity broadcast = classBroadcast(main);
        Phone.waitUntil("the class", () -> texts(broadcast).contains("未到(2人)") && texts(broadcast).contains("孙小军"));

        Phone.gateway().bus.studentPasses("孙小军", 1);
        // Worked through: before the pass the class shows "未到(2人)". After 孙小军 passes, it shows
        // "已到(1人)" and "未到(1人)".
        Phone.waitUntil("the arrival", () -> texts(broadcast).contains("已到(1人)") && texts(broadcast).contains("未到(1人)"));
        assertEquals("孙小军已进园",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        List<String> dialog = Phone.texts(Phone.dialog().getWindow().getDecorView());
        assertTrue(dialog.contains("孙小军") && dialog.contains("进园"));

        // The 消息 tab names the broadcast's account, and has the school's opened products.
        ChatTest.tab(main, 2);
        ChatTest.waitFor(main, "分班播报");
        ChatTest.waitFor(main, "贵校已开通校车");
    }

    @Test
    public void aPhoneWithoutAChineseVoiceOffersTheSpeechEngine() throws Exception {
        Activity broadcast = classBroadcast(SchoolBusTest.schoolTab(BusRoutes.BUS_ADMIN_PHONE, "三年级1班", "分班播报"));
        // With no language registered, opening the broadcast shows this toast and a dialog.
        // Dismissing it with okBtn and tapping iv_right must open DownSpeechActivity.
        assertEquals("该设备不支持朗读功能", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.dialog() != null);
        Phone.tap(Phone.dialog().findViewById(R.id.okBtn));
        Phone.tap(broadcast.findViewById(R.id.iv_right));
        assertTrue(Phone.follow() instanceof DownSpeechActivity);
    }
}

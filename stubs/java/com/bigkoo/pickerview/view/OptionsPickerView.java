// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView / com.bigkoo, jcenter/JitPack only), which the
// Maven registry here does not serve. Written only from the app's call sites: the app only declares a field of this
// type (always null) and calls nothing on it, so the class has no members.
package com.bigkoo.pickerview.view;

/** An options picker dialog; nothing of it is used by the app. */
public class OptionsPickerView<T> {
    private OptionsPickerView() {
    }
}

// Stand-in for QBadgeView (q.rorbin:badgeview, jcenter only), which the Maven registry here does not serve.
// Written only from the app's call sites; drawn in code (the project's own q/rorbin/badgeview/R.java is untouched).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A red badge drawn over the corner of a target view. It lives in the overlay of the target's parent, so the
 * target stays where it is in its layout. Number 0 hides the badge, a negative number shows a plain dot, and
 * numbers over 99 read "99+" unless exact mode is on.
 */
public class QBadgeView extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();
    private View target;
    private ViewGroup host;
    private int number;
    private boolean exact;
    private int gravity = Gravity.END | Gravity.TOP;

    private final View.OnLayoutChangeListener relayout = (v, l, t, r, b, ol, ot, or, ob) -> fitHost();

    public QBadgeView(Context context) {
        super(context);
        background.setColor(0xFFE84E40);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /** Shows this badge on target (moving it off any earlier target). */
    public QBadgeView bindTarget(final View target) {
        unbind();
        this.target = target;
        if (target == null) return this;
        target.addOnLayoutChangeListener(relayout);
        if (target.getParent() instanceof ViewGroup) {
            attachTo((ViewGroup) target.getParent());
        } else {
            target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (QBadgeView.this.target == v && v.getParent() instanceof ViewGroup) {
                        attachTo((ViewGroup) v.getParent());
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    /** Text size in sp when isSpValue, else in px. */
    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        text.setTextSize(isSpValue
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics())
                : size);
        invalidate();
        return this;
    }

    /** Corner of the target: a combination of Gravity.START/END/LEFT/RIGHT/CENTER_HORIZONTAL and TOP/BOTTOM/CENTER_VERTICAL. */
    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    /** When on, numbers over 99 are shown in full. */
    public QBadgeView setExactMode(boolean exact) {
        this.exact = exact;
        invalidate();
        return this;
    }

    private void attachTo(ViewGroup parent) {
        host = parent;
        parent.getOverlay().add(this);
        parent.addOnLayoutChangeListener(relayout);
        fitHost();
    }

    private void unbind() {
        if (target != null) target.removeOnLayoutChangeListener(relayout);
        if (host != null) {
            host.removeOnLayoutChangeListener(relayout);
            host.getOverlay().remove(this);
        }
        target = null;
        host = null;
    }

    private void fitHost() {
        if (host == null) return;
        layout(0, 0, host.getWidth(), host.getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View t = target;
        if (t == null || number == 0 || t.getVisibility() != View.VISIBLE || t.getParent() != host) return;
        float density = getResources().getDisplayMetrics().density;
        String label = number < 0 ? null : (!exact && number > 99 ? "99+" : String.valueOf(number));
        Paint.FontMetrics fm = text.getFontMetrics();
        float h, w;
        if (label == null) {
            h = w = 8 * density;
        } else {
            h = (fm.descent - fm.ascent) + 4 * density;
            w = Math.max(h, text.measureText(label) + 8 * density);
        }
        float left = t.getLeft() + t.getTranslationX();
        float top = t.getTop() + t.getTranslationY();
        float right = left + t.getWidth();
        float bottom = top + t.getHeight();
        int abs = Gravity.getAbsoluteGravity(gravity, t.getLayoutDirection());
        float x;
        switch (abs & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: x = left; break;
            case Gravity.CENTER_HORIZONTAL: x = (left + right - w) / 2; break;
            default: x = right - w;
        }
        float y;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM: y = bottom - h; break;
            case Gravity.CENTER_VERTICAL: y = (top + bottom - h) / 2; break;
            default: y = top;
        }
        badge.set(x, y, x + w, y + h);
        canvas.drawRoundRect(badge, h / 2, h / 2, background);
        if (label != null) canvas.drawText(label, badge.centerX(), badge.centerY() - (fm.ascent + fm.descent) / 2, text);
    }
}

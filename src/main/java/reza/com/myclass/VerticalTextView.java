/*
 * TextView drawn a quarter turn counterclockwise, so its text reads from bottom to top. onMeasure
 * swaps the measured width and height and keeps the unswapped values. onDraw uses them to
 * translate and rotate the canvas before drawing the text itself.
 */
package reza.com.myclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class VerticalTextView extends AppCompatTextView {

    private final Rect textBounds = new Rect();
    private int measuredWidth;
    private int measuredHeight;

    public VerticalTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private String getPlainText() {
        return super.getText().toString();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.save();
        // The origin moves to the bottom-right corner of the swapped box, and the -90° rotation
        // then makes the text run upward.
        canvas.translate(measuredHeight, measuredWidth);
        canvas.rotate(-90F);

        final TextPaint textPaint = getPaint();
        // The text is drawn directly rather than through super.onDraw, so the color has to be set
        // on the paint here.
        textPaint.setColor(getTextColors().getDefaultColor());

        final String text = getPlainText();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // A negative y moves the baseline inward from the right edge. For example, a height of 60
        // and text 20 tall put the baseline 20 pixels from that edge.
        canvas.drawText(text, getCompoundPaddingLeft(), (textBounds.height() - measuredHeight) / 2, textPaint);

        canvas.restore();
    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")//width and height are swapped on purpose so the rotated text fits the vertical view
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The view is first measured as ordinary horizontal text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        setMeasuredDimension(measuredHeight, measuredWidth);
    }

}

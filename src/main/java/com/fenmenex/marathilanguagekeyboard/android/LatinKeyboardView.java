/*
 * Draws a second character, a hint, on top of the standard keyboard keys. onDraw lets KeyboardView
 * paint the keys first. It then walks every key of the current keyboard and, when the shared
 * locale value in SoftKeyboard passes the test below, matches the key's label against a fixed
 * chain of comparisons and paints the matching extra text with one reused Paint. Keys whose label
 * is null or matches no branch get nothing extra. Text size, vertical offset and colour are read
 * from resources on every draw, so changing those resources restyles every hint.
 */
package com.fenmenex.marathilanguagekeyboard.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.List;

import com.fenmenex.marathilanguagekeyboard.R;

public class LatinKeyboardView extends KeyboardView {
    /**
     * Created once and reused for every hint; onDraw resets its alignment, size and colour each
     * time before it draws anything.
     */
    public Paint textPaint;
    /**
     * The Paint has to be created here because onDraw uses it with no null check.
     */
    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint=new Paint();
    }

    /**
     * Order matters: super.onDraw paints the key backgrounds and main labels, and the hints are
     * drawn afterwards so they sit on top rather than being covered.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With CENTER alignment, the x passed to drawText is the horizontal middle of the hint
        // text, not its left edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // getDimension returns the size in pixels as a float, already scaled for the screen
        // density.
        float textSize = getResources().getDimension(R.dimen.canvasTextSize);
        textPaint.setTextSize(textSize);

        // Gap from a key's top edge to the hint's baseline. For example, a key at y = 200 with
        // keyY = 30 gets its hint baseline at y = 230.
        int keyY=getResources().getDimensionPixelSize(R.dimen.canvasKeyY);

        //text color

        textPaint.setColor(getResources().getColor(R.color.white));
        // getKeyboard() is expected to be non-null here; drawing before a keyboard is set would
        // fail on this call.
        List<Keyboard.Key> keys=getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            // Keys that carry only an icon have a null label and are skipped, so the toString
            // calls below never see null.
            if (key.label != null) {
            	// Divisor for the key width. Integer division gives the key's horizontal middle,
            	// rounded down: a width of 81 gives 40.
            	int Width = 2;
            	// Hints are drawn only when this locale test passes. In any other case the loop
            	// still visits every key but adds nothing to what super.onDraw painted.
            	if( SoftKeyboard.currentLocale == "sq-AL")
            	{
                // Each branch compares the whole label string exactly, and only the first match in
                // the chain draws. Every branch uses the same position rule, x = key.x + width / 2
                // + 10. A key at x = 100 with width 80 therefore centres its hint at 150, ten
                // pixels right of the key's middle.
                if(key.label.toString().equals("\u096c")) {
                    canvas.drawText("@", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u0949")) {
                    canvas.drawText("\u0911", key.x+((key.width / Width) + 10), key.y  + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u0967")){
                    canvas.drawText("\u0964", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0968")){
                    // A hint may be more than one character. Centre alignment spreads this pair
                    // evenly around the same x used for single-character hints.
                    canvas.drawText("\u0945\u0951", key.x+((key.width / Width) + 10), key.y  + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0969")){
                    canvas.drawText("\u094a", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u096a")){
                    canvas.drawText("\u0903", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u096b")){
                    canvas.drawText("\u0965", key.x+((key.width / Width) +10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u096d")){
                    // Three-character hint strings like this one are wider than single characters,
                    // but they are placed by the same centre rule. On narrow keys they can extend
                    // past the key's right edge.
                    canvas.drawText("\u091c\u094d\u091e", key.x+((key.width / Width) +10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u096e")) {
                    canvas.drawText("\u0915\u094d\u0937", key.x+((key.width / Width) +10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u096f")){
                    canvas.drawText("\u0924\u094d\u0930", key.x+((key.width / Width) +10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0966")){
                    canvas.drawText("\u0936\u094d\u0930", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u094c")){
                    canvas.drawText("\u0914", key.x+((key.width / Width) +10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0948")) {
                    canvas.drawText("\u090d", key.x+((key.width / Width) + 10), key.y  + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u093e")) {
                   // Adding a new hint means adding another else-if with the key's exact label.
                   // The label must match the keyboard definition character for character, or the
                   // branch never fires.
                   canvas.drawText("\u0906", key.x+((key.width / Width) + 10), key.y  + keyY, textPaint); 
                }    
                else if(key.label.toString().equals("\u0940")){
                    canvas.drawText("\u0908", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
               
                else if(key.label.toString().equals("\u0942")) {
                    canvas.drawText("\u0977", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u092c")) {
                    canvas.drawText("\u092d", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0939")) {
                    canvas.drawText("\u0919", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0917")){
                    canvas.drawText("\u0918", key.x+((key.width / Width) + 10), key.y  + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0926")) {
                    canvas.drawText("\u0927", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u091c")) {
                    canvas.drawText("\u0979", key.x+((key.width / Width) + 10), key.y  + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0921")) {
                    canvas.drawText("\u095d", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u094b")) {
                    canvas.drawText("\u0913", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0947")){
                    canvas.drawText("\u090e", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u094d")){
                    canvas.drawText("\u0905", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u093f")){
                    canvas.drawText("\u094e\u0907", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0941")) {
                    canvas.drawText("\u0976", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u092a")) {
                    canvas.drawText("\u092b", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u0930")) {
                    canvas.drawText("\u0960", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0915")) {
                    canvas.drawText("\u0916", key.x+((key.width / Width) +10), key.y  + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u0924")){
                    canvas.drawText("\u0925", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u091a")) {
                    canvas.drawText("\u091b", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u091f")) {
                    canvas.drawText("\u0920", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u093c")){
                    // Another two-character hint; as before, both characters are drawn as one
                    // string centred on the shared x.
                    canvas.drawText("\u0944\u0943", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0902")){
                    canvas.drawText("\u0950", key.x+((key.width / Width) + 10), key.y  + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u092e")) {
                    canvas.drawText("\u0955", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0928")) {
                    canvas.drawText("\u0923", key.x+((key.width / Width) + 10), key.y  + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0935")) {
                    canvas.drawText("\u0962", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u0932")) {
                    canvas.drawText("\u0934", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u0938")) {
                    canvas.drawText("\u0936", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);

                }
                else if(key.label.toString().equals("\u0937")){
                    // These two branches give their keys plain ASCII parenthesis hints, drawn with
                    // the same paint, size and offset as the rest.
                    canvas.drawText("(", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals("\u092f")) {
                    canvas.drawText(")", key.x+((key.width / Width) + 10), key.y + keyY, textPaint);
                }
                else if(key.label.toString().equals(".")) {
                    // Last entry in the chain. The period key shows a three-dot hint, and any
                    // label reaching past this branch draws nothing.
                    canvas.drawText("...", key.x+((key.width / Width) + 10), key.y  + keyY, textPaint);
                }
            }
        }
        
        }


    }
}

/*
 * Builds backgrounds that change with view state, from colour strings that Color.parseColor turns
 * into ints; an unrecognised string makes it throw IllegalArgumentException. Several methods stack
 * GradientDrawables in a LayerDrawable and use layer insets so that the lower layer shows only as
 * a thin edge. The layers are then registered in a StateListDrawable. The methods are independent
 * and keep no state.
 */
package com.garranex.manis.mobile.payment.others;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.widget.Button;

public class CustomDrawable {
    /**
     * When a button is given, its text is set to white and its height is set, but the returned
     * drawable is not applied to it, so the caller must set it as the background.
     */
    public StateListDrawable ButtonDrawable(@Nullable Button button, final int buttonHeight, String borderColor,
                                            String pressedColor, String enableColor) {
        if (button != null) {
            button.setTextColor(Color.parseColor("#FFFFFF"));
            button.setHeight(buttonHeight);
        }
        GradientDrawable FullRect = new GradientDrawable();
        FullRect.setColor(Color.parseColor(borderColor));
        FullRect.setCornerRadius(5);
        GradientDrawable FullRect1 = new GradientDrawable();
        FullRect1.setColor(Color.parseColor(pressedColor));
        FullRect1.setCornerRadius(5);
        GradientDrawable FullRect2 = new GradientDrawable();
        FullRect2.setColor(Color.parseColor(enableColor));
        FullRect2.setCornerRadius(5);

        final GradientDrawable[] Pressed = {FullRect, FullRect1};
        LayerDrawable layerPressed = new LayerDrawable(Pressed);
        layerPressed.setLayerInset(0, 0, 0, 0, 0);
        // The border colour shows as a strip along the bottom, 3 px deep when pressed against 7 px
        // in the default layer below.
        layerPressed.setLayerInset(1, 0, 0, 0,3);

        final GradientDrawable[] Default = {FullRect, FullRect2};
        LayerDrawable layerDefault = new LayerDrawable(Default);
        layerDefault.setLayerInset(0, 0, 0, 0, 0);
        layerDefault.setLayerInset(1,0, 0, 0,7);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so pressed must come before enabled,
        // and a disabled button matches neither and draws nothing.
        states.addState(new int[]{android.R.attr.state_pressed}, layerPressed);
        states.addState(new int[]{android.R.attr.state_enabled}, layerDefault);
        return states;
    }

    public StateListDrawable ButtonClearDrawable(String edittextButtonFocussed, String defaultColor){
        GradientDrawable FullRect = new GradientDrawable();
        FullRect.setColor(Color.parseColor(edittextButtonFocussed));

        GradientDrawable FullRect1 = new GradientDrawable();
        FullRect1.setColor(Color.parseColor(defaultColor));

        // Gradients run top to bottom by default, so the pressed state is light grey in the middle
        // and the default state is light grey at both ends.
        int[] colors2 ={Color.TRANSPARENT, Color.parseColor("#F0F0F0"), Color.TRANSPARENT};
        GradientDrawable FullRect2 = new GradientDrawable();
        FullRect2.setColors(colors2);

        int[] colors ={Color.parseColor("#F0F0F0"), Color.TRANSPARENT, Color.parseColor("#F0F0F0")};
        GradientDrawable FullRect3 = new GradientDrawable();
        FullRect3.setColors(colors);

        final GradientDrawable[] Pressed = {FullRect, FullRect2};
        LayerDrawable layerPressed = new LayerDrawable(Pressed);
        // Negative insets push the solid layer 2 px past the left, top and right edges, and the
        // gradient stops 1 px short of the bottom, leaving a 1 px line of the solid colour there.
        layerPressed.setLayerInset(0, -2, -2, -2, 0);
        layerPressed.setLayerInset(1, 0, 0, 0,1);

        final GradientDrawable[] Default = {FullRect1, FullRect3};
        LayerDrawable layerDefault = new LayerDrawable(Default);
        layerDefault.setLayerInset(0, -2, -2, -2, 0);
        layerDefault.setLayerInset(1, 0, 0, 0,1);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, layerPressed);
        states.addState(new int[]{android.R.attr.state_enabled}, layerDefault);
        return states;
    }

    public StateListDrawable EditTextDrawable(String edittextFocussed, String edittextEnable){
        GradientDrawable FullRect = new GradientDrawable();
        FullRect.setColor(Color.TRANSPARENT);
        FullRect.setStroke(1, Color.parseColor(edittextFocussed));

        GradientDrawable FullRect1 = new GradientDrawable();
        FullRect1.setColor(Color.TRANSPARENT);
        FullRect1.setStroke(1, Color.parseColor(edittextEnable));

        final GradientDrawable[] Focussed = {FullRect};
        LayerDrawable layerFocussed = new LayerDrawable(Focussed);
        // The left, top and right sides of the stroke sit 2 px outside the bounds, so only the
        // bottom side shows as an underline, raised 2 px here and 1 px in the enabled layer.
        layerFocussed.setLayerInset(0, -2, -2, -2, 2);

        final GradientDrawable[] Enable = {FullRect1};
        LayerDrawable layerEnable = new LayerDrawable(Enable);
        layerEnable.setLayerInset(0, -2, -2, -2, 1);

        StateListDrawable states = new StateListDrawable();
        // Focused is listed first so a focused field keeps the focus colour even when it is not
        // pressed.
        states.addState(new int[]{android.R.attr.state_focused}, layerFocussed);
        states.addState(new int[]{android.R.attr.state_pressed}, layerFocussed);
        states.addState(new int[]{android.R.attr.state_enabled}, layerEnable);
        return states;
    }

    public GradientDrawable menuDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Takes a colour int rather than a string, and outlines the oval with a 1 px grey stroke.
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(1, Color.parseColor("#B2B2B2"));
        return gradientDrawable;
    }

    public GradientDrawable menuTitleDrawable(String color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(color));
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two bottom corners are rounded.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 5, 5, 5, 5});
        return gradientDrawable;
    }

    public StateListDrawable FooterDrawable(String color){
        GradientDrawable FullRect = new GradientDrawable();
        FullRect.setColor(Color.parseColor("#000000"));

        GradientDrawable FullRect1 = new GradientDrawable();
        FullRect1.setColor(Color.parseColor(color));

        final GradientDrawable[] User = {FullRect,FullRect1};
        LayerDrawable layerUser = new LayerDrawable(User);
        // The black layer reaches 2 px past the left, right and bottom edges, and the colour layer
        // starts 1 px down, leaving a 1 px black line along the top.
        layerUser.setLayerInset(0, -2, 0, -2, -2);
        layerUser.setLayerInset(1, 0, 1, 0,0);

        StateListDrawable states = new StateListDrawable();
        // Only the enabled state is registered, so a disabled footer has no background.
        states.addState(new int[]{android.R.attr.state_enabled}, layerUser);
        return states;
    }
}

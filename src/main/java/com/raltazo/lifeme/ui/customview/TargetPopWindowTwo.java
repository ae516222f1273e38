/*
 * Bottom popup with a number picker from 0 to 180 that starts at the given value. The chosen
 * number goes back through TargetPopCallBackTwo when the confirm text is tapped. Tapping the
 * transparent area above the picker closes the popup without calling back.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.lifeme.R;

public class TargetPopWindowTwo extends PopupWindow {
    Context context;
    TargetPopCallBackTwo targetPopCallBack;
    CustomNumberPicker wheels;
    TextView tv_wheels, tv_wheels_que;
    View rootView;

    public TargetPopWindowTwo(final Context context, TargetPopCallBackTwo targetPopCallBack, int data) {
        super(context);
        this.targetPopCallBack = targetPopCallBack;
        this.context = context;
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_target_view, null);
        wheels = (CustomNumberPicker) rootView.findViewById(R.id.wheels);
        tv_wheels = (TextView) rootView.findViewById(R.id.tv_wheels);
        tv_wheels_que = (TextView) rootView.findViewById(R.id.tv_wheels_queding);
        tv_wheels_que.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The value is reported with a fixed tag of 0 before the popup closes.
                targetPopCallBack.setTarget(0,wheels.getValue());
                TargetPopWindowTwo.this.dismiss();
            }
        });
        tv_wheels.setTextSize(10.0f);
        wheels.setMinValue(0);
        wheels.setMaxValue(180);
        // data is applied after the range is set, so the picker already uses 0 to 180 when it
        // takes the value.
        wheels.setValue(data);
        wheels.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {

            }
        });
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // A fully transparent background lets the area above the picker show through.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Y is taken relative to the root view, so a touch released above the picker's top
                // edge closes the popup; returning true consumes every touch on the root.
                int height = rootView.findViewById(R.id.wheels).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public interface TargetPopCallBackTwo {
        public void setTarget(int tag, int data);
    }
}

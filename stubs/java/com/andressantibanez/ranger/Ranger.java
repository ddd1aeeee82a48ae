// Stand-in for Ranger (com.andressantibanez.ranger), which is not served here: written from the
// app's calls (setStartAndEndDateWithParts, setSelectedDay, setDayViewOnClickListener). A
// horizontal strip with one view per day of the configured range (weekday and day of month); a
// click selects the day and reports its day of month to the listener. Until a range is set it
// shows the current month with today selected.
package com.andressantibanez.ranger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Ranger extends HorizontalScrollView {

    public interface DayViewOnClickListener {
        void onDaySelected(int selectedDay);
    }

    private final LinearLayout strip;
    private final int selectedColor;
    private DayViewOnClickListener dayViewOnClickListener;
    private TextView selectedView;

    public Ranger(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ranger(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        selectedColor = a.getColor(0, 0xff3f51b5);
        a.recycle();

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        setStartAndEndDateWithParts(year, month, 1, year, month, today.getActualMaximum(Calendar.DAY_OF_MONTH));
        setSelectedDay(today.get(Calendar.DAY_OF_MONTH), false, 0);
    }

    public void setDayViewOnClickListener(DayViewOnClickListener listener) {
        this.dayViewOnClickListener = listener;
    }

    /** Months are 1-based (1 = January). Both ends are included. */
    public void setStartAndEndDateWithParts(int startYear, int startMonth, int startDay,
                                            int endYear, int endMonth, int endDay) {
        strip.removeAllViews();
        selectedView = null;
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(startYear, startMonth - 1, startDay);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(endYear, endMonth - 1, endDay);
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
        int size = dp(56);
        while (!day.after(end)) {
            final int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
            final TextView view = new TextView(getContext());
            view.setText(weekday.format(day.getTime()) + "\n" + dayOfMonth);
            view.setGravity(Gravity.CENTER);
            view.setTag(dayOfMonth);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(view);
                    if (dayViewOnClickListener != null) {
                        dayViewOnClickListener.onDaySelected(dayOfMonth);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(dp(2), dp(4), dp(2), dp(4));
            strip.addView(view, params);
            paint(view, false);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Marks the day (day of month) as selected and, after delay ms, scrolls it into view. The
     * listener hears of it only when notifyListener is true.
     */
    public void setSelectedDay(int day, boolean notifyListener, long delay) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            final TextView view = (TextView) strip.getChildAt(i);
            if (((Integer) view.getTag()) == day) {
                select(view);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollTo(Math.max(0, view.getLeft() - (getWidth() - view.getWidth()) / 2), 0);
                    }
                }, delay);
                if (notifyListener && dayViewOnClickListener != null) {
                    dayViewOnClickListener.onDaySelected(day);
                }
                return;
            }
        }
    }

    private void select(TextView view) {
        if (selectedView != null) {
            paint(selectedView, false);
        }
        selectedView = view;
        paint(view, true);
    }

    private void paint(TextView view, boolean selected) {
        view.setSelected(selected);
        if (selected) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(selectedColor);
            view.setBackground(background);
            view.setTextColor(Color.WHITE);
        } else {
            view.setBackground(null);
            view.setTextColor(Color.DKGRAY);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

/*
 * Keeps the start-of-range state of a date picker in snapshot-observable values: displayed month,
 * current month, displayed year and selected start date. The constructor checks the initial
 * displayed month and start date against SelectableDates. An unselectable displayed month falls
 * back to today's month, and an unselectable start date is dropped, so both begin only with
 * selectable values or defaults.
 */
package unnamed;

import java.time.LocalDate;
import java.util.Locale;

public final class DateRangeState {
    public final SelectableDates selectableDates;
    public final Locale locale;
    public final CalendarModel calendarModel;
    public final MutableState displayedMonth;
    public final MutableState currentMonth;
    public final MutableState yearState;
    public final MutableState selectedStartDate;

    /**
     * Reads the year through the year state, so a snapshot reader observes changes to it.
     */
    public final int getYear() {
        Year year = (Year) yearState.getValue();
        return year.year;
    }

    public DateRangeState(Long initialSelectedStartDateMillis, Long initialDisplayedMonthMillis, SelectableDates selectableDates, int initialDisplayedYear, CurrentMonth currentMonth, Locale locale) {
        CalendarDate selectedDate;
        CalendarMonth calendarMonth;
        this.selectableDates = selectableDates;
        this.locale = locale;
        this.calendarModel = new CalendarModel(locale);
        this.currentMonth = Snapshots.mutableStateOf(currentMonth);
        // A displayed month counts as selectable when its first instant, startUtcTimeMillis,
        // passes isSelectable; otherwise, or when no millis are given, the first day of today's
        // month is shown.
        if (initialDisplayedMonthMillis != null) {
            calendarMonth = this.calendarModel.monthFromMillis(initialDisplayedMonthMillis);
            if (!selectableDates.isSelectable(calendarMonth.startUtcTimeMillis)) {
                CalendarDate calendarDate = this.calendarModel.today();
                calendarMonth = this.calendarModel.monthOf(LocalDate.of(calendarDate.year, calendarDate.month, 1));
            }
        } else {
            CalendarDate todayDate = this.calendarModel.today();
            calendarMonth = this.calendarModel.monthOf(LocalDate.of(todayDate.year, todayDate.month, 1));
        }
        this.displayedMonth = Snapshots.mutableStateOf(calendarMonth);
        // A start date that is not selectable becomes null, as if none had been given.
        if (initialSelectedStartDateMillis != null) {
            selectedDate = this.calendarModel.dateFromMillis(initialSelectedStartDateMillis);
            if (!(selectableDates.isSelectable(selectedDate.utcTimeMillis)))
                selectedDate = null;
        } else {
            selectedDate = null;
        }
        this.selectedStartDate = Snapshots.mutableStateOf(selectedDate);
        this.yearState = Snapshots.mutableStateOf(new Year(initialDisplayedYear));
    }

    /**
     * Returns null when no start date is selected, and its UTC millis otherwise.
     */
    public final Long getSelectedStartMillis() {
        CalendarDate date = (CalendarDate) selectedStartDate.getValue();
        if (date != null) {
            return Long.valueOf(date.utcTimeMillis);
        }
        return null;
    }
}

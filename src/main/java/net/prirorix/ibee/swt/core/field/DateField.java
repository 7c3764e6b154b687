/*
 * A calendar date picker whose stored string value is the Date's toString text. updateUi parses
 * that text back with the matching pattern in the US locale and moves the calendar to that day. A
 * selection in the calendar rebuilds the date at midnight and stores its string form. The
 * constructor needs a non-null date.
 */
package net.prirorix.ibee.swt.core.field;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

public class DateField extends FieldData<String> {

    public DateField(String key, String label, Date defaultValue) {
        super(key, label, defaultValue.toString());
        this.date = defaultValue;
    }
    
    private Date date;

    @Override
    public void updateUi() {
            // The cast expects the control to be the DateTime that createContents returns.
            DateTime date = ((DateTime)mControl);
            try {
                this.date = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(mValue);
            } catch (ParseException e) {
                // If the text does not match the pattern, the previous date and calendar selection
                // are kept.
                return;
            }
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(this.date);
            // Calendar and DateTime both count months from zero, so the month is passed through
            // unchanged.
            date.setDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public Control createContents(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(mLabel + ": ");
        // The label gets its layout only when one is set, and otherwise keeps the grid default.
        if (mLabelLayout != null) {
            label.setLayoutData(mLabelLayout);
        }
        DateTime datetime = new DateTime(parent, SWT.CALENDAR);
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(date);
        datetime.setDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));
        datetime.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                Calendar startCal = Calendar.getInstance();
                // Only the day is kept; hours, minutes, seconds and milliseconds are zeroed, so
                // the time of the default date is lost after the first selection.
                startCal.set(datetime.getYear(), datetime.getMonth(), datetime.getDay(), 0, 0, 0);
                startCal.set(Calendar.MILLISECOND, 0);
                date = startCal.getTime();
                setValue(date.toString());
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {              
            }
        });
        return datetime;
    }

    public Date getDate() {
        return date;
    }
}

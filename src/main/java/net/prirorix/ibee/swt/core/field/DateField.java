package net.prirorix.ibee.swt.core.field;

import java.util.Calendar;
import java.util.Date;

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
            DateTime date = ((DateTime)mControl);
            Calendar startCal = Calendar.getInstance();
            startCal.set(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
            startCal.set(Calendar.MILLISECOND, 0);
            this.date = startCal.getTime();
            super.setValue(this.date.toString());
    }

    @Override
    public Control createContents(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(mLabel + ": ");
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
                updateUi();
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

/*
 * Value type of date attributes, stored as local date-time text (dateFormat, for example
 * "2024-03-01T12:30:00"). An empty or malformed string reads as null.
 */
package net.prirorix.ibee.core.iml.domain.types;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

import net.prirorix.ibee.core.iml.domain.IType;

public class DateType implements IType<Date>, Serializable {

	private static final long serialVersionUID = 1L;

	public static final DateType instance = new DateType();

	/**
	 * The pattern has no zone or offset, so the text is read and written in the JVM default zone;
	 * the field is static and not final, so reassigning it changes every DateType at once.
	 */
	public static DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	@Override
	public Date fromString(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			LocalDateTime time = LocalDateTime.parse(value.trim(), dateFormat);
			// The same text gives different Date values on machines with different default zones.
			return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	@Override
	public String toString(Date value) {
		if (value == null) {
			return null;
		}
		// Uses the same zone as fromString, so they are inverses down to the second; milliseconds
		// are dropped, so 12:30:00.750 comes back as 12:30:00.
		return dateFormat.format(LocalDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault()));
	}

	@Override
	public boolean isTypeValue(String value) {
		// Blank is valid, and any other text is valid only if it parses with dateFormat.
		return value == null || value.trim().isEmpty() || fromString(value) != null;
	}

}

package io.bluemoon.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.bluemoon.FandomTestBase;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.db.dto.ScheduleDTO;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Calendar;

public class DayScheduleParserTest extends FandomTestBase {
	// a schedule without members, description, place and end time, as a backend may leave out empty fields
	private static final String SCHEDULE = "{\"pageIndex\": 7, \"revisionIndex\": 9, \"userIndex\": 3, \"replyCount\": 2, \"likeCount\": 1,"
			+ " \"shareCount\": 0, \"title\": \"Music Bank\", \"category\": \"Broadcasting\", \"timeType\": 2, \"startTime\": \"201505221730\"}";

	/**
	 * timeType 2 reads as TimeSelect, and the category string reads as its enum. Hour 17 comes
	 * from the "1730" at the end of startTime.
	 */
	private static void assertParsed(ScheduleDTO dto) {
		assertEquals("Music Bank", dto.title);
		assertEquals(ScheduleDTO.ScheduleCategory.Broadcasting, dto.category);
		assertEquals(ScheduleDTO.TimeType.TimeSelect, dto.timeType);
		assertEquals(7, dto.pageIndex);
		assertEquals(9, dto.revisionIndex);
		assertEquals(17, dto.startTime.get(Calendar.HOUR_OF_DAY));
		// Fields absent from the JSON stay null, neither empty nor an exception.
		assertNull(dto.place);
		assertNull(dto.attendMems);
		assertNull(dto.endTime);
	}

	// the day's list and the schedule loaded on its own screen both read a schedule that lacks its optional fields
	@Test
	public void daySchedulesParseWithMissingFields() {
		ArrayList<ScheduleDTO> list = new ArrayList<>();
		// The parser returns the answer's result word and appends to the given list.
		assertEquals("success", ParseHelper.getDayScheduleList(list, "{\"result\": \"success\", \"dayScheduleList\": [" + SCHEDULE + "]}"));
		assertParsed(list.get(0));

		// Called by name through reflection, so the method must keep this name and its String
		// parameter. Here the same schedule sits under "daySchedule".
		ScheduleDTO dto = ReflectionHelpers.callInstanceMethod(new DayScheduleParser(), "parsingJson_DaySchedule",
				ClassParameter.from(String.class, "{\"result\": \"success\", \"daySchedule\": " + SCHEDULE + "}"));
		assertParsed(dto);
	}
}

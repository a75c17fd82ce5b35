/*
 * Runs the two scheduled jobs of the Task bean directly, with no HTTP request around them. Each
 * test first writes the rows a job reads through the services. One test puts a donation campaign's
 * end time in the past, and the other adds a membership record for the current year. It then calls
 * the job and reads the rows back to check the status it set.
 */
package com.cyvedex.coweb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.Donate;
import com.cyvedex.coweb.domain.MembershipRecord;
import com.cyvedex.coweb.scheduler.Task;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.DonateService;
import com.cyvedex.coweb.service.MembershipRecordService;
import com.simple.mybatis.JpaCriteria;

import java.time.Year;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * S01, S02: the scheduled jobs, run outside any request as the scheduler runs them.
 */
class SchedulerTest extends AlumniSessionTest {

    @Autowired
    private Task task;
    @Autowired
    private DonateService donateService;
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private MembershipRecordService membershipRecordService;

    @Test
    void s01CampaignsPastTheirEndAreEnded() throws Exception {
        String app = newApp();
        // The far-future end date makes the campaign active when created, so only the update below
        // puts it past its end.
        post("/" + app + "/api/admin/v1/donate/insert", "title", "Library", "content", "x", "sponsor", "Alumni",
                "credentialContent", "Thanks", "endTime", "2099-12-31");
        Donate donate = donateService.select(JpaCriteria.builder().eq("appId", app));
        // Only the ID and the end time are set, so the selective update leaves the campaign's
        // other columns as they were.
        Donate ended = new Donate();
        ended.setId(donate.getId());
        // One minute before now, so the end is safely past when the job runs.
        ended.setEndTime(new Date(System.currentTimeMillis() - 60_000));
        donateService.updateSelective(ended);
        task.updateDonateStatus();
        // After the job the campaign's status is 3.
        assertEquals(3, donateService.selectById(donate.getId()).getStatus());
    }

    @Test
    void s02MembersOfThisYearAreMarkedAndTheOthersCleared() throws Exception {
        String app = newApp();
        String classId = newClass(app);
        String member = newPhone();
        String former = newPhone();
        newContact(app, classId, "Ann", member, "S1");
        newContact(app, classId, "Bob", former, "S2");
        Contacts ann = contactsService.select(JpaCriteria.builder().eq("phone", member));
        Contacts bob = contactsService.select(JpaCriteria.builder().eq("phone", former));
        // Bob is flagged as a member but has no record for this year, so the job must clear the
        // flag.
        bob.setIsMembership(true);
        contactsService.updateSelective(bob);
        MembershipRecord record = new MembershipRecord();
        record.setAppId(app);
        record.setContactsId(ann.getId());
        // The record's year is the current one as a string, which is what lets the job mark Ann.
        record.setOpenYear(Year.now().toString());
        membershipRecordService.insert(record);

        task.updateMembershipStatus1();
        assertEquals(true, contactsService.selectById(ann.getId()).getIsMembership());
        assertEquals(false, contactsService.selectById(bob.getId()).getIsMembership());
    }
}

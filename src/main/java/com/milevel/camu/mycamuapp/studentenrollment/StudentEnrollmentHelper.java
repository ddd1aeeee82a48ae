package com.milevel.camu.mycamuapp.studentenrollment;

import android.content.Context;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.SlotCapacity;
import com.milevel.camu.mycamuapp.models.Subjects;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.HashMap;

/**
 * Calls shared by the enrolment sheets: the seat count of a slot, the enrol / withdraw request
 * and the texts of the status codes the server answers with. The network calls block, so they run
 * inside the sheets' AsyncTasks.
 */
public class StudentEnrollmentHelper {

    private static final String TAG = StudentEnrollmentHelper.class.getSimpleName();

    /**
     * Status codes of /api/studentenrolment/enrolSubj (and /api/cancelPendingReq): successes first,
     * then the refusals.
     */
    static final HashMap<String, String> RESULT_MSGS = new HashMap<String, String>() {
        {
            put("1", "Withdrawal request sent for approval");
            put("2", "Cancellation successful");
            put("3", "Withdrawn successfully");
            put("4", "Enrolled successfully");
            put("5", "Enroll request sent for approval");
            put("6", "Max. number of credits per semester exceeded");
            put("7", "No seats available in this slot");
            put("8", "Already enrolled or requested");
            put("9", "Subject not offered");
            put("10", "Not enrolled in this subject");
            put("11", "Mandatory prerequisite not completed");
            put("12", "Enrollment / withdrawal period is over");
        }
    };

    /**
     * The codes that changed an enrolment.
     */
    static boolean isSuccess(String status) {
        return "1".equals(status) || "2".equals(status) || "3".equals(status) || "4".equals(status) || "5".equals(status);
    }

    /**
     * Posts the slot query (InId, AcYr, PrID, CrID, DeptID, SemID, SecID, SubjId) to
     * /api/getEnrldStuCnt and returns its {Cpcty, count}; null with no network, on a failed call
     * or a reply without data.
     */
    public static SlotCapacity getSlotCapacity(Context context, String slotJson) {
        if (!NetworkUtil.isInternetAvailable()) {
            return null;
        }
        try {
            HttpRequest request = HttpRequest.post(new Constants().getURL_POST_GET_SLOT_CAPACITY())
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json")
                    .send(slotJson);
            if (request.ok()) {
                SlotCapacityWrapper wrapper = new Gson().fromJson(request.body(), SlotCapacityWrapper.class);
                if (wrapper != null && wrapper.output != null) {
                    return wrapper.output.data;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "slot capacity not read", e);
        }
        return null;
    }

    /**
     * The enrolment request for a subject, built like CancelPendingRequestBottomSheet's: year,
     * semester, section and department from the first schedule, the rest from the subject.
     * applsFr is "A" to enrol and "C" to withdraw.
     */
    static EnrollRequest getEnrollRequest(Subjects subject, String applsFr, String enTyp) {
        MyCamuApplication mycamu = MyCamuApplication.getInstance();
        EnrollRequest request = new EnrollRequest();
        request.InId = mycamu.getProgessionForCurrentStudent().getInId();
        request.StudID = mycamu.getCurrentStudent().getStuID();
        request.PlanID = StudentEnrollmentActivity.PlanID;
        request.ApplsFr = applsFr;
        request.setEnTyp(enTyp);
        request.setAcYr(subject.getSchedls().get(0).getAcYr());
        request.setSemID(subject.getSchedls().get(0).getSemID());
        request.setSecID(subject.getSchedls().get(0).getSecID());
        request.setDeptID(subject.getSchedls().get(0).getDeptID());
        request.setCrID(subject.getCrID());
        request.setPrID(subject.getPrID());
        request.setCatID(subject.getCatID());
        request.setSubCatID(subject.getSubCatID());
        request.setCrdts(subject.getCrdts());
        request.setSubjId(subject.getSubjId());
        request.setIsApprd(subject.getIsApprd());
        request.setNoAr(subject.isNoAr());
        return request;
    }

    /**
     * Posts a request to url; the reply's status from output.data, or from output.errors when the
     * server refused (any HTTP code). A {status, count, msg} object, null when none came.
     */
    static EnrollResult postEnrollRequest(String url, Object request) throws HttpRequest.HttpRequestException {
        HttpRequest httpRequest = HttpRequest.post(url).header("token", "YOUR_API_TOKEN")
                .contentType("application/json").send(new Gson().toJson(request));
        boolean ok = httpRequest.ok();
        EnrollResultWrapper wrapper = new Gson().fromJson(httpRequest.body(), EnrollResultWrapper.class);
        if (wrapper == null || wrapper.output == null) {
            return null;
        }
        if (ok && wrapper.output.data != null) {
            return wrapper.output.data;
        }
        return wrapper.output.errors;
    }

    /**
     * Gson writes the subject's fields plus these four as one JSON object.
     */
    static class EnrollRequest extends Subjects {
        String InId, StudID, ApplsFr, PlanID;
    }

    static class EnrollResult {
        String status, count, msg;
    }

    private static class EnrollResultWrapper {
        EnrollResultOutput output;
    }

    private static class EnrollResultOutput {
        EnrollResult data, errors;
    }

    private static class SlotCapacityWrapper {
        SlotCapacityOutput output;
    }

    private static class SlotCapacityOutput {
        SlotCapacity data;
    }
}

/*
 * Enrolment view state: the enrollable semester config, a header string, the enrolled subjects,
 * and an error holder. The error field's type is nested in EnrolledListFragment, so this model
 * class depends on that fragment class to compile.
 */
package com.milevel.camu.mycamuapp.models;

import com.milevel.camu.mycamuapp.studentenrollment.EnrolledListFragment;

public class EnrollmentDetail {
    private SemConfig enrollableSem;
    private String enrolledSubjectsHeader;

    public SemConfig getEnrollableSem() {
        return enrollableSem;
    }

    public String getEnrolledSubjectsHeader() {
        return enrolledSubjectsHeader;
    }

    /**
     * Returns the field declared further down, which Java allows.
     */
    public Subjects getEnrolledSubjectsWithHead() {
        return enrolledSubjectsWithHead;
    }


    private Subjects enrolledSubjectsWithHead;
    private EnrolledListFragment.EnrollErrorWrapper error;

    public void setEnrollableSem(SemConfig enrollableSem) {
        this.enrollableSem = enrollableSem;
    }

    public void setEnrolledSubjectsHeader(String enrolledSubjectsHeader) {
        this.enrolledSubjectsHeader = enrolledSubjectsHeader;
    }

    public void setEnrolledSubjectsWithHead(Subjects enrolledSubjectsWithHead) {
        this.enrolledSubjectsWithHead = enrolledSubjectsWithHead;
    }


    public EnrolledListFragment.EnrollErrorWrapper getError() {
        return error;
    }

    /**
     * All four fields start null, so a caller cannot tell "no error" from "not loaded" by this
     * field alone.
     */
    public void setError(EnrolledListFragment.EnrollErrorWrapper error) {
        this.error = error;
    }
}

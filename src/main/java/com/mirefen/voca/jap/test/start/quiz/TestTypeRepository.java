/*
 * Reads test types from two parallel string-array resources and looks up a type's display name by
 * its id.
 */
package com.mirefen.voca.jap.test.start.quiz;

import android.content.Context;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.model.test.TestType;

import java.util.ArrayList;

public class TestTypeRepository {
    public static ArrayList<TestType> loadTestTypes(Context context) {
        ArrayList<TestType> tests = new ArrayList<TestType>();
        // The arrays are paired by index, so test_type_id needs an entry for each name, and each
        // entry must parse as an integer.
        String[] testName = context.getResources().getStringArray(R.array.test_name);
        String[] testType = context.getResources().getStringArray(R.array.test_type_id);
        for (int i = 0; i < testName.length; i++) {
            TestType test = new TestType();
            test.setName(testName[i]);
            test.setTypeId(Integer.parseInt(testType[i]));
            tests.add(test);
        }
        return tests;
    }

    public static String getTestName(Context context, int typeId) {
        String name = "";
        for (TestType test : loadTestTypes(context)) {
            // There is no break, so the last matching type wins, and no match gives "". The
            // resources are read again on every call.
            if (test.getTypeId() == typeId) name = test.getName();
        }
        return name;
    }
}

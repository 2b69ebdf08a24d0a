// Backend stand-in: a small working replacement of the app's server, for running and testing the app here.
// The shape of stubs/backend/seed.json (read with Gson). Money in yuan; schedule dates are dayOffset days
// after the day the server starts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Seed {
    private Seed() {}

    static final class Data {
        List<Hospital> hospitals;
        List<Dept> depts;
        List<Doctor> doctors;
        List<Schedule> schedules;
        List<Region> regions;
        JsonArray chargeConfig;
        List<User> users;
    }

    static final class Hospital { long hospitalId; String hospitalName, level, address; }

    /** parentId 0 = top-level department. */
    static final class Dept { long deptId, hospitalId, parentId; String name; }

    static final class Doctor {
        long doctorId, deptId;
        String doctorName, title, sex, imageUrl, opcAddress, desc;
        boolean needMedicalCard;
    }

    /** One time slot holding total numbers, the first booked of them already taken; sign "AM" or "PM". */
    static final class Schedule {
        long scheduleId, doctorId;
        int dayOffset, total, booked;
        String sign, showTime;
        double money;
        boolean prepay, stop;
        transient boolean[] taken;      // runtime: which numbers are taken
    }

    /** Provinces have parentId 1. */
    static final class Region { long id, parentId; String name; }

    /** A demo user: patients may carry "cards"; bookings name a scheduleId and a patient index. */
    static final class User {
        String mobile, password;
        double balance;
        List<JsonObject> patients;
        List<Long> favourites;
        List<Booking> bookings;
    }

    static final class Booking { long scheduleId; int patient; }
}

/*
 * Records of the replacement server (see XcServer): everything it stores, loaded from seed.json and
 * changed by the requests. JSON names are the field names, the same names the app's models read.
 */
package xconline;

import java.util.ArrayList;
import java.util.List;

class Data {
    List<School> schools = new ArrayList<>();
    List<Coach> coaches = new ArrayList<>();
    List<Chapter> chapters = new ArrayList<>();
    List<Question> questions = new ArrayList<>();
    Version version;
    List<Student> students = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Trade> trades = new ArrayList<>();
    List<SignupOrder> signup_orders = new ArrayList<>();
    List<LessonOrder> lesson_orders = new ArrayList<>();
    List<Evaluation> evaluations = new ArrayList<>();
    List<Complaint> complaints = new ArrayList<>();
    // made while running
    List<Slot> slots = new ArrayList<>();
    List<Recharge> recharges = new ArrayList<>();
    List<Feedback> feedbacks = new ArrayList<>();
    List<Reminder> reminders = new ArrayList<>();

    static class School {
        int school_id, school_score;
        String school_name, school_image, school_address, description, area_name, linkman, phone;
        double lat, lng;
        List<SchoolClass> school_class_list = new ArrayList<>();
    }

    static class SchoolClass {
        int class_id, school_id, class_type;           // class_type 1 priced, 2 deposit text
        String class_name, license_type, selling_point, deposit_desc, include, not_include,
                car_type, begin_time, course_hours, notes, transportation_way;
        int deposit, sale_price, market_price;
    }

    static class Coach {
        int coach_id, school_id, coach_score;
        String coach_name, coach_phone, coach_image_new, self_evaluation;
        double price;
        List<Integer> km_types = new ArrayList<>();    // 2 科目二, 3 科目三, 5 考场练习, 6 陪驾
    }

    /** One bookable hour of a coach: state 0 free, 1 booked, 2 not set. */
    static class Slot {
        int avail_id, coach_id, km_type, state, hour;
        long stamp;                                     // unix seconds of its start
        String day, start_time, end_time, class_type;   // "yyyy-MM-dd", "08:00", "09:00", "科目二"
        double price;
    }

    static class Chapter {
        int km_type, exercise_chapter;
        String chapter_name, chapter_image;
    }

    static class Question {
        int exercise_id, km_type, exercise_chapter, e_type, img_type;
        String title, new_image, answer, choose_list, note;
    }

    static class Version {
        String version_name, version_type, update_content, version_address, new_version_address;
        int update_type;
    }

    static class Student {
        int student_id, identity_type, login_times, study_state, school_id, class_id, referrer_id;
        String student_phone, student_password, student_name, student_image_new, identity_value, ip,
                authxcid, referral_code;
        double available_predeposit, freeze_predeposit;
        long last_login;
        List<Integer> collects = new ArrayList<>(), cuts = new ArrayList<>();
    }

    static class Coupon {
        int coupon_id, student_id, coupon_type, state;  // coupon_type 1 报名, 2 课时; state 1 used
        double money, use_condition;                    // use_condition: least order amount
        String use_condition_str, order_sn;             // order_sn: the order it is tied to
        long start_time, end_time;                      // end_time 0: never expires
    }

    static class Trade {
        int id, member_id, member_type, trade_sort;     // trade_sort 0 out, 1 in
        String trade_name, trade_type, pay_type, order_sn;
        double amount;
        long create_time;
    }

    static class SignupOrder {
        int id, student_id, school_id, class_id, order_state;  // 1 unpaid ... 5 cancelled
        String order_sn, full_name, phone, identity_value;
        double money;
        long create_time;
    }

    static class LessonOrder {
        int id, student_id, school_id, class_id, coach_id, order_state, is_evaluate, period, hour_count;
        String order_sn, true_name, tel, identity_value, study_time, order_time, log;
        double money;
        long create_time;
        List<Integer> avail_ids = new ArrayList<>();
        Integer day;                                    // seed only: lesson day from today, and
        List<Integer> hours;                            // its start hours
    }

    static class Evaluation {
        int id, student_id, school_id, coach_id, evaluate_score, is_anonymous;
        String order_sn, student_name, student_image_new, description;
        long create_time;
    }

    static class Complaint {
        int id, student_id, school_id, coach_id, complain_state;
        String order_sn, description;
        long create_time;
    }

    static class Recharge {
        int member_id, member_type, state;
        String order_sn, member_name;
        double amount;
        long create_time;
    }

    static class Feedback {
        int member_id, member_type;
        String description;
        long create_time;
    }

    static class Reminder {
        int coach_id;
        String timeInMilli;
        long create_time;
    }
}

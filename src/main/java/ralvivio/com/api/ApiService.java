/*
 * Declares the app's HTTP endpoints for Retrofit. Each method is a form-encoded POST to a path
 * relative to BASE_URL in Retrofit.java; its @Field arguments are sent as name=value pairs and the
 * JSON reply is decoded by Gson into the named model. A returned Call sends nothing until the
 * caller executes or enqueues it. Every request passes through the interceptor in Retrofit.java,
 * which signs the form body after sorting its keys, so the order of fields here does not change
 * the signature.
 */
package ralvivio.com.api;

import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import ralvivio.com.bean.MySchoolAppointModel;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.model.AvailByDayModel;
import ralvivio.com.model.BalanceDetailModel;
import ralvivio.com.model.BaseModel;
import ralvivio.com.model.ChargeOrderModel;
import ralvivio.com.model.ClassModel;
import ralvivio.com.model.CoachDescribeModel;
import ralvivio.com.model.CoachLogModel;
import ralvivio.com.model.CoachModel;
import ralvivio.com.model.CodeModel;
import ralvivio.com.model.CommentsModel;
import ralvivio.com.model.ComplainModel;
import ralvivio.com.model.CouponModel;
import ralvivio.com.model.CouponsModel;
import ralvivio.com.model.EvaluateModel;
import ralvivio.com.model.ExaminationModel;
import ralvivio.com.model.LoginModel;
import ralvivio.com.model.MyClassOrderModel;
import ralvivio.com.model.MyIdsModel;
import ralvivio.com.model.OrderPracticeIdsModel;
import ralvivio.com.model.RegisterModel;
import ralvivio.com.model.SchoolModel;
import ralvivio.com.model.SimulationTestIdsModel;
import ralvivio.com.model.StudentModel;
import ralvivio.com.model.TestQuestionsModel;
import ralvivio.com.model.VersionupdateModel;

public interface ApiService {

    /**
     * Int fields such as device_type are form-encoded as their decimal text, the same as string
     * fields.
     */
    @FormUrlEncoded
    @POST("student_login/login.action")
    Call<LoginModel> login(
            @Field("student_phone") String student_phone,
            @Field("student_password") String student_password,
            @Field("device_type") int device_type,
            @Field("device_token") String device_token
    );

    /**
     * Fetches the evaluation tied to one order, identified by order_sn together with the student
     * id.
     */
    @FormUrlEncoded
    @POST("school/evaluateDetail.action")
    Call<CommentsModel> evaluateDetailStudent(
            @Field("order_sn") String order_sn,
            @Field("student_id") int student_id
    );

    /**
     * timeInMilli is a String, so the caller converts the time to text before the call.
     */
    @FormUrlEncoded
    @POST("push/remindCoachStartLesson.action")
    Call<BaseModel> remindCoachStartLesson(
            @Field("coach_id") int coach_id,
            @Field("timeInMilli") String timeInMilli
    );

    /**
     * The numeric ids are ints while order_sn and description are text; complain_state is passed
     * through as given.
     */
    @FormUrlEncoded
    @POST("student_order/subComplain.action")
    Call<BaseModel> subComplain(
            @Field("order_sn") String order_sn,
            @Field("school_id") int school_id,
            @Field("coach_id") int coach_id,
            @Field("student_id") int student_id,
            @Field("description") String description,
            @Field("complain_state") int complain_state
    );

    /**
     * Sends only the order number; the reply is the shared BaseModel.
     */
    @FormUrlEncoded
    @POST("student_order/confirmPay.action")
    Call<BaseModel> confirmPay(
            @Field("order_sn") String order_sn
    );

    @FormUrlEncoded
    @POST("coach_order/getComplain.action")
    Call<ComplainModel> getComplainStudent(
            @Field("order_sn") String order_sn,
            @Field("student_id") int student_id
    );

    /**
     * Cancelling an order needs both the order number and the numeric id.
     */
    @FormUrlEncoded
    @POST("student_order/quitMyOrder.action")
    Call<BaseModel> quitMyOrder(
            @Field("order_sn") String order_sn,
            @Field("id") int id
    );

    /**
     * Edits an evaluation keyed by order_sn alone, unlike myOrderEvaluate, which also sends the
     * student, school and coach ids. A float score such as 4.5 is sent as "4.5".
     */
    @FormUrlEncoded
    @POST("student_order/updateMyOrderEvaluate.action")
    Call<BaseModel> updateMyOrderEvaluate(

            @Field("order_sn") String order_sn,

            @Field("description") String description,

            @Field("evaluate_score") float evaluate_score,

            @Field("is_anonymous") int is_anonymous


    );

    /**
     * page and rows are Strings here, while getMyCoupon and the evaluate lists use ints. On the
     * wire both become the same decimal text.
     */
    @FormUrlEncoded
    @POST("student/balanceDetail.action")
    Call<BalanceDetailModel> balanceDetail(
            @Field("member_id") int member_id,          //用户ID
            @Field("member_type") int member_type,       //用户类型  1（学员） 2（教练 ）
            @Field("page") String page,            //页码
            @Field("rows") String rows           //每页显示的总数量
    );


    /**
     * tel_num and from_type are both passed through as text.
     */
    @FormUrlEncoded
    @POST("sms/send.action")
    Call<BaseModel> msgSend(
            @Field("tel_num") String tel_num,
            @Field("from_type") String from_type


    );

    @FormUrlEncoded
    @POST("student/getStudent.action")
    Call<StudentModel> getStudentInf(
            @Field("student_id") int student_id


    );


    /**
     * Creates a coach booking. The ids, order_state, is_evaluate and period are ints, while
     * study_time and avail_id are text chosen by the caller.
     */
    @FormUrlEncoded
    @POST("coach_order/create.action")
    Call<ApplyModel> create(
            @Field("true_name") String true_name,
            @Field("tel") String tel,
            @Field("identity_value") String identity_value,
            @Field("student_id") int student_id,
            @Field("school_id") int school_id,
            @Field("class_id") int class_id,
            @Field("coach_id") int coach_id,
            @Field("study_time") String study_time,
            @Field("order_state") int order_state,
            @Field("is_evaluate") int is_evaluate,
            @Field("period") int period,
            @Field("avail_id") String avail_id


    );

    /**
     * Cancels a school sign-up by order number and reuses ApplyModel for the reply.
     */
    @FormUrlEncoded
    @POST("student_order/cancleSchoolOrder.action")
    Call<ApplyModel> CancelRegistration(
            @Field("order_sn") String order_sn
    );

    /**
     * member_type follows the same 1 or 2 coding as balanceDetail.
     */
    @FormUrlEncoded
    @POST("student/createFeedback.action")
    Call<ApplyModel> createFeedback(
            @Field("member_id") int member_id,            //用户ID
            @Field("member_type") int member_type,         //用户类型1（学员） 2（教练 ）
            @Field("description") String description

    );

    /**
     * Both overloads share one path. This one leaves out location, and the next one also sends lat
     * and lng as text.
     */
    @FormUrlEncoded
    @POST("school/school_listing.action")
    Call<SchoolModel> school_listing(
            @Field("page") String page,             //页码
            @Field("rows") String rows,           //每页显示的总数量
            @Field("sort_type") String sort_type
    );

    @FormUrlEncoded
    @POST("school/school_listing.action")
    Call<SchoolModel> school_listing(
            @Field("page") String page,             //页码
            @Field("rows") String rows,           //每页显示的总数量
            @Field("sort_type") String sort_type,

            @Field("lat") String lat,
            @Field("lng") String lng
    );

    /**
     * Takes the same fields as the located school_listing overload but posts to a different path.
     */
    @FormUrlEncoded
    @POST("school/school_list.action")
    Call<SchoolModel> getSchoolList(
            @Field("page") String page,             //页码
            @Field("rows") String rows,           //每页显示的总数量
            @Field("sort_type") String sort_type,

            @Field("lat") String lat,
            @Field("lng") String lng
    );

    /**
     * Returns the raw ResponseBody, so the caller reads and parses the reply itself and must close
     * the body.
     */
    @FormUrlEncoded
    @POST("school/get_school.action")
    Call<ResponseBody> getSchool(
            @Field("school_id") String school_id
    );

    @FormUrlEncoded
    @POST("school/get_class.action")
    Call<ClassModel> get_class(
            @Field("class_id") String class_id
    );

    /**
     * Withdraws the complaint on an order, identified only by order_sn.
     */
    @FormUrlEncoded
    @POST("student_order/cancleComplain.action")
    Call<BaseModel> cancleComplain(
            @Field("order_sn") String order_sn
    );

    /**
     * coach_id is text here, while most other calls send it as an int.
     */
    @FormUrlEncoded
    @POST("coach/get_coach.action")
    Call<CoachDescribeModel> getCoach(
            @Field("coach_id") String coach_id
    );

    /**
     * Every id and the money are Strings here, unlike create, which takes int ids.
     */
    @FormUrlEncoded
    @POST("student_order/create_order.action")
    Call<ApplyModel> createOrder(
            @Field("student_id") String student_id,
            @Field("school_id") String school_id,
            @Field("class_id") String class_id,
            @Field("phone") String phone,
            @Field("full_name") String full_name,
            @Field("identity_value") String identity_value,
            @Field("money") String money
    );

    /**
     * Changes the password with a verification code instead of the old password; compare
     * change_password.
     */
    @FormUrlEncoded
    @POST("studentCenter/changePwd.action")
    Call<ApplyModel> changePwd(
            @Field("student_phone") String student_phone,
            @Field("verity_code") String verity_code,
            @Field("new_password") String new_password

    );

    /**
     * Submits a new evaluation with all the related ids. updateMyOrderEvaluate edits one later
     * using only the order number.
     */
    @FormUrlEncoded
    @POST("student_order/myOrderEvaluate.action")
    Call<BaseModel> myOrderEvaluate(
            @Field("order_sn") String order_sn,
            @Field("student_id") int student_id,
            @Field("school_id") int school_id,
            @Field("coach_id") int coach_id,
            @Field("description") String description,
            @Field("evaluate_score") float evaluate_score,
            @Field("is_anonymous") int is_anonymous

    );

    /**
     * Needs the current password as well as the new one.
     */
    @FormUrlEncoded
    @POST("student_login/change_password.action")
    Call<ApplyModel> change_password(
            @Field("student_phone") String student_phone,
            @Field("student_password") String student_password,
            @Field("new_password") String new_password

    );

    /**
     * Logging out sends only the device token.
     */
    @FormUrlEncoded
    @POST("student_login/logoutS.action")
    Call<BaseModel> logoutC(
            @Field("device_token") String device_token
    );


    /**
     * Requests a code for the given phone number; its reply uses ApplyModel.
     */
    @FormUrlEncoded
    @POST("studentCenter/sendVerifyCode.action")
    Call<ApplyModel> sendVerifyCode(
            @Field("student_phone") String student_phone

    );

    /**
     * Filters and paging are passed through as the caller's strings, while the student and school
     * ids are ints.
     */
    @FormUrlEncoded
    @POST("coach_avail/get_list.action")
    Call<CoachModel> getList(
            @Field("student_id") int student_id,
            @Field("school_id") int school_id,
            @Field("start_time") String start_time,
            @Field("km_type") String km_type,
            @Field("price_type") String price_type,
            @Field("evaluate_type") String evaluate_type,
            @Field("page") String page,
            @Field("rows") String rows

    );

    /**
     * The Java parameter is named phone_num but the form field is student_phone.
     */
    @FormUrlEncoded
    @POST("student_register/register.action")
    Call<RegisterModel> register(
            @Field("student_phone") String phone_num,
            @Field("student_password") String student_password,
            @Field("verification_code") String verification_code,
            @Field("referral_code") String referral_code

    );

    /**
     * Asks for the exercise range of one km_type.
     */
    @FormUrlEncoded
    @POST("exercise/get_exercise_range.action")
    Call<ExaminationModel> getExerciseRange(
            @Field("km_type") String km_type


    );

    /**
     * ids is a single string that the caller builds from the wanted exercise ids.
     */
    @FormUrlEncoded
    @POST(" exercise/get_exercise_by_ids.action")
    Call<TestQuestionsModel> getExerciseByIds(
            @Field("ids") String ids,
            @Field("student_id") String student_id


    );

    /**
     * Posts to the same path as getOrderPracticeIdIds with the same fields. Only the model the
     * reply is decoded into differs.
     */
    @FormUrlEncoded
    @POST("exercise/getExerciseIds.action")
    Call<SimulationTestIdsModel> getSimulationTestIdIds(
            @Field("km_type") int km_type,
            @Field("exam_type") int exam_type


    );

    @FormUrlEncoded
    @POST("exercise/getExerciseIds.action")
    Call<OrderPracticeIdsModel> getOrderPracticeIdIds(
            @Field("km_type") int km_type,
            @Field("exam_type") int exam_type

    );


    /**
     * Unlike most paged calls, page and rows are ints here.
     */
    @FormUrlEncoded
    @POST("student_coupon/getMyCoupon.action")
    Call<CouponModel> getMyCoupon(
            @Field("student_id") int student_id,
            @Field("type") String type,
            @Field("page") int page,
            @Field("rows") int rows

    );

    /**
     * order_money is text, so the amount goes out exactly as the caller formats it.
     */
    @FormUrlEncoded
    @POST("student_coupon/getBestCoupon.action")
    Call<CouponsModel> getMostCoupon(
            @Field("student_id") int student_id,
            @Field("school_id") int school_id,
            @Field("area_id") String area_id,
            @Field("coupon_type") int coupon_type,
            @Field("order_money") String order_money,
            @Field("order_sn") String order_sn,
            @Field("type") int type

    );

    /**
     * Uses the state, type, order number and coupon id to change a coupon's link to an order.
     */
    @FormUrlEncoded
    @POST("student_coupon/cancleRelatedByOrderAndCoupon.action")
    Call<ApplyModel> getUpdateCoupons(
            @Field("state") int state,
            @Field("type") int type,
            @Field("order_sn") String order_sn,
            @Field("coupon_id") int coupon_id

    );

    /**
     * type is an int filter and the paging values are Strings.
     */
    @FormUrlEncoded
    @POST("student_order/getMyOrder.action")
    Call<MyClassOrderModel> getMyOrder(
            @Field("student_id") int student_id,
            @Field("type") int type,
            @Field("page") String page,
            @Field("rows") String rows

    );

    /**
     * Needs both the order number and the coach id.
     */
    @FormUrlEncoded
    @POST("student_order/getOrderLog.action")
    Call<CoachLogModel> getOrderLog(
            @Field("order_sn") String order_sn,
            @Field("coach_id") int coach_id

    );

    /**
     * Submits a referral code on behalf of a student.
     */
    @FormUrlEncoded
    @POST("student_referral/submitReferralCode.action")
    Call<BaseModel> submitReferralCode(
            @Field("student_id") int student_id,
            @Field("referral_code") String referral_code
    );

    /**
     * Uses user_id and user_type rather than student_id.
     */
    @FormUrlEncoded
    @POST("student_referral/getMyReferral.action")
    Call<CodeModel> getMyReferral(
            @Field("user_id") int user_id,
            @Field("user_type") int user_type

    );

    /**
     * Same path as getSchoolEvaluateList. This one sends coach_id where the other sends school_id.
     */
    @FormUrlEncoded
    @POST("school/evaluateList.action")
    Call<EvaluateModel> getCoachEvaluateList(
            @Field("coach_id") int coach_id,
            @Field("page") int page,
            @Field("rows") int rows
    );

    @FormUrlEncoded
    @POST("school/evaluateList.action")
    Call<EvaluateModel> getSchoolEvaluateList(
            @Field("school_id") int school_id,
            @Field("page") int page,
            @Field("rows") int rows
    );
    /**
     * amount is text, so a value like 12.50 is sent exactly as written.
     */
    @FormUrlEncoded
    @POST("student/memberRecharge.action")
    Call<ChargeOrderModel> memberRecharge(
            @Field("member_id") int member_id,
            @Field("member_type") int member_type,
            @Field("member_name") String member_name,
            @Field("amount") String amount
    );

    /**
     * from_type, the student id and the exercise id are all sent as ints.
     */
    @FormUrlEncoded
    @POST("studentExercise/myExerciseDeal.action")
    Call<ApplyModel> myExerciseDeal(
            @Field("from_type") int from_type,
            @Field("student_id") int student_id,
            @Field("exercise_id") int exercise_id
    );

    /**
     * Takes the same from_type and student_id as myExerciseDeal, without an exercise id.
     */
    @FormUrlEncoded
    @POST("studentExercise/myIds.action")
    Call<MyIdsModel> myIds(
            @Field("from_type") int from_type,
            @Field("student_id") int student_id
    );

    /**
     * Needs only the student id; the reply decodes into MySchoolAppointModel.
     */
    @FormUrlEncoded
    @POST("student_order/getSchoolOrder.action")
    Call<MySchoolAppointModel> getSchoolOrder(
            @Field("student_id") int student_id
    );

    /**
     * day is passed as text in whatever format the caller builds.
     */
    @FormUrlEncoded
    @POST("coach_avail/get_avail_by_day.action")
    Call<AvailByDayModel> getAvailByDay(
            @Field("coach_id") int coach_id,
            @Field("day") String day
    );


    /**
     * order_sn is an int here, unlike other calls, and the reply is returned as a raw body.
     */
    @FormUrlEncoded
    @POST("student_order/displayComplain.action")
    Call<ResponseBody>  displayComplain(
            @Field("order_sn") int order_sn
    );

    /**
     * The version name and type are both sent as strings.
     */
    @FormUrlEncoded
    @POST("upgrade/getVersion.action")
    Call<VersionupdateModel> getVersionupdate(
            @Field("version_name") String version_name,
            @Field("version_type") String version_type

    );
}

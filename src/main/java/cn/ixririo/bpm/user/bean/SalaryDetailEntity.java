/*
 * Holds one salary detail record as a mutable bean. It carries text fields for identifiers,
 * person, factory, department, post, year, month, type and state, then a long run of numeric day
 * counts and pay amounts, then remark, state and payment account text. Each field is private and
 * is reached only through a get/set pair that returns or stores the value unchanged, with no
 * validation or calculation, so fields such as ShouldSalary and IssuedSalary are not derived from
 * the other amounts here. No constructor is declared, so the implicit no-arg one leaves every
 * field null until a setter runs.
 */
package cn.ixririo.bpm.user.bean;

/**
 * Neither equals, hashCode nor toString is overridden. Two instances holding identical values are
 * therefore unequal under equals and print as the class name plus a hash code, and sets or map
 * keys of this type work by object identity.
 */
public class SalaryDetailEntity {

    /**
     * Field names start with an uppercase letter while the accessors follow bean naming.
     * java.beans.Introspector therefore derives the property name id from getId, not Id, so
     * reflection on fields and introspection on accessors report different names for the same
     * value.
     */
    private String Id;
    /**
     * Introspector keeps a name unchanged when its first two letters are both uppercase, so getPId
     * yields the property PId, whereas getUserId yields userId.
     */
    private String PId;
    private String UserId;
    private String UserName;
    private String Factory;
    private String UserDpt;
    private String UserPost;
    private String UserState;
    /**
     * StateDate, RegYear, RegMonth and UpdateDate are plain strings with no parsing or format
     * check. Sorting or comparing them is lexical, so a month stored as 10 sorts before one stored
     * as 9 unless the values are zero-padded.
     */
    private String StateDate;
    private String RegYear;
    private String RegMonth;
    private String SalaryType;
    private String ContractNature;
    private String UpdateDate;
    private String UpdateUserId;
    /**
     * From here the numeric fields are boxed Double rather than double. Null means never set and
     * is distinct from 0.0, and unboxing a null, as in getUserAttend() + 1, throws
     * NullPointerException.
     */
    private Double UserAttend;
    private Double UserRealAttend;
    private Double OutAttend;
    private Double BackFactoryDay;
    private Double BackFamilyDay;
    private Double AskDay;
    private Double OndutyDay;
    private Double AddDay;
    private Double NigtyDay;
    /**
     * JobType is a String placed among the numeric fields; its accessors sit at the end of the
     * class rather than in field order.
     */
    private String JobType;
    /**
     * Pay amounts are binary doubles, so adding 0.1 and 0.2 gives 0.30000000000000004. Code that
     * sums several of them and compares the sum with a stored figure needs rounding or a
     * tolerance.
     */
    private Double WorkSalary;
    private Double PostSalary;
    private Double PostionSalary;
    private Double YearSalary;
    private Double BackFamilySalary;
    private Double QualitySalary;
    private Double OddSalary;
    private Double OndutyCareSalary;
    private Double CareDaySalary;
    private Double CareSalary;
    private Double DayAttend;
    private Double WorkerMod;
    private Double PieceDay;
    private Double DaySalary;
    private Double DaySalaryCount;
    private Double PieceSalary;
    private Double LeaveSalary;
    private Double EateDaySalary;
    private Double BasicSalary;
    private Double CertSalary;
    private Double PerformanceScore;
    private Double PerfSalary;
    private Double OnWorkSalary;
    private Double AddWorkSalary;
    private Double NigtySalary;
    private Double SpecialSalary;
    private Double EateSalary;
    private Double OutsideSalary;
    private Double RealOutsideSalary;
    private Double BusMoney;
    private Double HouseSalary;
    private Double OtherMoney;
    private Double PowerSalary;
    private Double SubsidySalary;
    /**
     * ShouldSalary is an ordinary stored field like the amounts around it; nothing in this class
     * ties its value to any other field.
     */
    private Double ShouldSalary;
    private Double SellSalary;
    private Double SafeMoney;
    private Double AccumuSalary;
    private Double PersonBasicSalary;
    private Double OtherSalary;
    private Double PersonTaxSalary;
    private Double LoveMoney;
    private Double IssuedSalary;
    private Double UserMoney;
    /**
     * The last three fields are free strings, and State accepts any value because no fixed set of
     * states is enforced here.
     */
    private String Remark;
    private String State;
    private String PaymentAccount;

    /**
     * Getters return the stored reference as is, including null when the matching setter was never
     * called.
     */
    public String getId() {
        return Id;
    }

    /**
     * Setters store the argument without checks, so null, negative numbers, NaN and empty strings
     * are all accepted and overwrite any earlier value.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getPId() {
        return PId;
    }

    /**
     * The parameter has the same name as the field, hence the this. qualifier; the other setters
     * take a lowercase parameter and assign the field directly.
     */
    public void setPId(String PId) {
        this.PId = PId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getFactory() {
        return Factory;
    }

    public void setFactory(String factory) {
        Factory = factory;
    }

    public String getUserDpt() {
        return UserDpt;
    }

    public void setUserDpt(String userDpt) {
        UserDpt = userDpt;
    }

    public String getUserPost() {
        return UserPost;
    }

    public void setUserPost(String userPost) {
        UserPost = userPost;
    }

    public String getUserState() {
        return UserState;
    }

    public void setUserState(String userState) {
        UserState = userState;
    }

    public String getStateDate() {
        return StateDate;
    }

    public void setStateDate(String stateDate) {
        StateDate = stateDate;
    }

    public String getRegYear() {
        return RegYear;
    }

    public void setRegYear(String regYear) {
        RegYear = regYear;
    }

    public String getRegMonth() {
        return RegMonth;
    }

    public void setRegMonth(String regMonth) {
        RegMonth = regMonth;
    }

    public String getSalaryType() {
        return SalaryType;
    }

    public void setSalaryType(String salaryType) {
        SalaryType = salaryType;
    }

    public String getContractNature() {
        return ContractNature;
    }

    public void setContractNature(String contractNature) {
        ContractNature = contractNature;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getUpdateUserId() {
        return UpdateUserId;
    }

    public void setUpdateUserId(String updateUserId) {
        UpdateUserId = updateUserId;
    }

    /**
     * Returns the boxed value. Comparing two such getters with == tests object identity, so two
     * separately boxed 20.0 values can compare false; equals, or comparing the unboxed doubles,
     * compares the numbers.
     */
    public Double getUserAttend() {
        return UserAttend;
    }

    /**
     * Passing null puts the field back into its unset state, which any later unboxing code must
     * handle.
     */
    public void setUserAttend(Double userAttend) {
        UserAttend = userAttend;
    }

    public Double getUserRealAttend() {
        return UserRealAttend;
    }

    public void setUserRealAttend(Double userRealAttend) {
        UserRealAttend = userRealAttend;
    }

    public Double getOutAttend() {
        return OutAttend;
    }

    public void setOutAttend(Double outAttend) {
        OutAttend = outAttend;
    }

    public Double getBackFactoryDay() {
        return BackFactoryDay;
    }

    public void setBackFactoryDay(Double backFactoryDay) {
        BackFactoryDay = backFactoryDay;
    }

    public Double getBackFamilyDay() {
        return BackFamilyDay;
    }

    public void setBackFamilyDay(Double backFamilyDay) {
        BackFamilyDay = backFamilyDay;
    }

    public Double getAskDay() {
        return AskDay;
    }

    public void setAskDay(Double askDay) {
        AskDay = askDay;
    }

    public Double getOndutyDay() {
        return OndutyDay;
    }

    public void setOndutyDay(Double ondutyDay) {
        OndutyDay = ondutyDay;
    }

    public Double getAddDay() {
        return AddDay;
    }

    public void setAddDay(Double addDay) {
        AddDay = addDay;
    }

    public Double getNigtyDay() {
        return NigtyDay;
    }

    public void setNigtyDay(Double nigtyDay) {
        NigtyDay = nigtyDay;
    }

    public Double getWorkSalary() {
        return WorkSalary;
    }

    public void setWorkSalary(Double workSalary) {
        WorkSalary = workSalary;
    }

    public Double getPostSalary() {
        return PostSalary;
    }

    public void setPostSalary(Double postSalary) {
        PostSalary = postSalary;
    }

    public Double getPostionSalary() {
        return PostionSalary;
    }

    public void setPostionSalary(Double postionSalary) {
        PostionSalary = postionSalary;
    }

    public Double getYearSalary() {
        return YearSalary;
    }

    public void setYearSalary(Double yearSalary) {
        YearSalary = yearSalary;
    }

    public Double getBackFamilySalary() {
        return BackFamilySalary;
    }

    public void setBackFamilySalary(Double backFamilySalary) {
        BackFamilySalary = backFamilySalary;
    }

    public Double getQualitySalary() {
        return QualitySalary;
    }

    public void setQualitySalary(Double qualitySalary) {
        QualitySalary = qualitySalary;
    }

    public Double getOddSalary() {
        return OddSalary;
    }

    public void setOddSalary(Double oddSalary) {
        OddSalary = oddSalary;
    }

    public Double getOndutyCareSalary() {
        return OndutyCareSalary;
    }

    public void setOndutyCareSalary(Double ondutyCareSalary) {
        OndutyCareSalary = ondutyCareSalary;
    }

    public Double getCareDaySalary() {
        return CareDaySalary;
    }

    public void setCareDaySalary(Double careDaySalary) {
        CareDaySalary = careDaySalary;
    }

    public Double getCareSalary() {
        return CareSalary;
    }

    public void setCareSalary(Double careSalary) {
        CareSalary = careSalary;
    }

    public Double getDayAttend() {
        return DayAttend;
    }

    public void setDayAttend(Double dayAttend) {
        DayAttend = dayAttend;
    }

    public Double getWorkerMod() {
        return WorkerMod;
    }

    public void setWorkerMod(Double workerMod) {
        WorkerMod = workerMod;
    }

    public Double getPieceDay() {
        return PieceDay;
    }

    public void setPieceDay(Double pieceDay) {
        PieceDay = pieceDay;
    }

    public Double getDaySalary() {
        return DaySalary;
    }

    public void setDaySalary(Double daySalary) {
        DaySalary = daySalary;
    }

    public Double getDaySalaryCount() {
        return DaySalaryCount;
    }

    /**
     * DaySalaryCount is a field separate from DaySalary; setting one never updates the other.
     */
    public void setDaySalaryCount(Double daySalaryCount) {
        DaySalaryCount = daySalaryCount;
    }

    public Double getPieceSalary() {
        return PieceSalary;
    }

    public void setPieceSalary(Double pieceSalary) {
        PieceSalary = pieceSalary;
    }

    public Double getLeaveSalary() {
        return LeaveSalary;
    }

    public void setLeaveSalary(Double leaveSalary) {
        LeaveSalary = leaveSalary;
    }

    public Double getEateDaySalary() {
        return EateDaySalary;
    }

    public void setEateDaySalary(Double eateDaySalary) {
        EateDaySalary = eateDaySalary;
    }

    public Double getBasicSalary() {
        return BasicSalary;
    }

    public void setBasicSalary(Double basicSalary) {
        BasicSalary = basicSalary;
    }

    public Double getCertSalary() {
        return CertSalary;
    }

    public void setCertSalary(Double certSalary) {
        CertSalary = certSalary;
    }

    public Double getPerformanceScore() {
        return PerformanceScore;
    }

    /**
     * PerformanceScore is stored as a Double like the amounts, and no range is enforced, so any
     * score, including a negative one, is kept.
     */
    public void setPerformanceScore(Double performanceScore) {
        PerformanceScore = performanceScore;
    }

    public Double getPerfSalary() {
        return PerfSalary;
    }

    public void setPerfSalary(Double perfSalary) {
        PerfSalary = perfSalary;
    }

    public Double getOnWorkSalary() {
        return OnWorkSalary;
    }

    public void setOnWorkSalary(Double onWorkSalary) {
        OnWorkSalary = onWorkSalary;
    }

    public Double getAddWorkSalary() {
        return AddWorkSalary;
    }

    public void setAddWorkSalary(Double addWorkSalary) {
        AddWorkSalary = addWorkSalary;
    }

    public Double getNigtySalary() {
        return NigtySalary;
    }

    public void setNigtySalary(Double nigtySalary) {
        NigtySalary = nigtySalary;
    }

    public Double getSpecialSalary() {
        return SpecialSalary;
    }

    public void setSpecialSalary(Double specialSalary) {
        SpecialSalary = specialSalary;
    }

    public Double getEateSalary() {
        return EateSalary;
    }

    public void setEateSalary(Double eateSalary) {
        EateSalary = eateSalary;
    }

    public Double getOutsideSalary() {
        return OutsideSalary;
    }

    public void setOutsideSalary(Double outsideSalary) {
        OutsideSalary = outsideSalary;
    }

    public Double getRealOutsideSalary() {
        return RealOutsideSalary;
    }

    public void setRealOutsideSalary(Double realOutsideSalary) {
        RealOutsideSalary = realOutsideSalary;
    }

    public Double getBusMoney() {
        return BusMoney;
    }

    public void setBusMoney(Double busMoney) {
        BusMoney = busMoney;
    }

    public Double getHouseSalary() {
        return HouseSalary;
    }

    public void setHouseSalary(Double houseSalary) {
        HouseSalary = houseSalary;
    }

    public Double getOtherMoney() {
        return OtherMoney;
    }

    public void setOtherMoney(Double otherMoney) {
        OtherMoney = otherMoney;
    }

    public Double getPowerSalary() {
        return PowerSalary;
    }

    public void setPowerSalary(Double powerSalary) {
        PowerSalary = powerSalary;
    }

    public Double getSubsidySalary() {
        return SubsidySalary;
    }

    public void setSubsidySalary(Double subsidySalary) {
        SubsidySalary = subsidySalary;
    }

    /**
     * Returns whatever was last set; nothing here recomputes it when other amounts change.
     */
    public Double getShouldSalary() {
        return ShouldSalary;
    }

    public void setShouldSalary(Double shouldSalary) {
        ShouldSalary = shouldSalary;
    }

    public Double getSellSalary() {
        return SellSalary;
    }

    public void setSellSalary(Double sellSalary) {
        SellSalary = sellSalary;
    }

    public Double getSafeMoney() {
        return SafeMoney;
    }

    public void setSafeMoney(Double safeMoney) {
        SafeMoney = safeMoney;
    }

    public Double getAccumuSalary() {
        return AccumuSalary;
    }

    public void setAccumuSalary(Double accumuSalary) {
        AccumuSalary = accumuSalary;
    }

    public Double getPersonBasicSalary() {
        return PersonBasicSalary;
    }

    public void setPersonBasicSalary(Double personBasicSalary) {
        PersonBasicSalary = personBasicSalary;
    }

    public Double getOtherSalary() {
        return OtherSalary;
    }

    public void setOtherSalary(Double otherSalary) {
        OtherSalary = otherSalary;
    }

    public Double getPersonTaxSalary() {
        return PersonTaxSalary;
    }

    public void setPersonTaxSalary(Double personTaxSalary) {
        PersonTaxSalary = personTaxSalary;
    }

    public Double getLoveMoney() {
        return LoveMoney;
    }

    public void setLoveMoney(Double loveMoney) {
        LoveMoney = loveMoney;
    }

    public Double getIssuedSalary() {
        return IssuedSalary;
    }

    /**
     * Accepts any value, and no relation to ShouldSalary is checked, so the two fields may hold
     * any pair of values.
     */
    public void setIssuedSalary(Double issuedSalary) {
        IssuedSalary = issuedSalary;
    }

    public Double getUserMoney() {
        return UserMoney;
    }

    public void setUserMoney(Double userMoney) {
        UserMoney = userMoney;
    }

    /**
     * Remark is returned as given; an unset remark is null, not an empty string.
     */
    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    /**
     * PaymentAccount is returned exactly as stored, with no formatting or masking applied here.
     */
    public String getPaymentAccount() {
        return PaymentAccount;
    }

    public void setPaymentAccount(String paymentAccount) {
        PaymentAccount = paymentAccount;
    }

    /**
     * JobType's accessors come last although the field is declared between NigtyDay and
     * WorkSalary; declaration order does not affect how Java resolves them.
     */
    public String getJobType() {
        return JobType;
    }

    public void setJobType(String jobType) {
        JobType = jobType;
    }
}

/*
 * Holds the application's feature configuration as a tree of model objects, with Gson's
 * @SerializedName giving the JSON key for fields whose key differs from the field name. ConfigInfo
 * carries an expiry value, a version string and one Features instance, which its constructor
 * creates. The Features constructor fills most feature objects with preset flags, so a new
 * ConfigInfo is usable before any settings arrive. Callers read each feature through the Features
 * getters. A few getters replace a null field with a fallback: some store it and some build a new
 * object on each call, and the fallback flags do not always match the constructor defaults.
 */
package cn.rongcloud.rce.lib.config;

import cn.rongcloud.rce.lib.config.model.AppInfo;
import cn.rongcloud.rce.lib.config.model.Approval;
import cn.rongcloud.rce.lib.config.model.Attendance;
import cn.rongcloud.rce.lib.config.model.BuglyInfo;
import cn.rongcloud.rce.lib.config.model.Call;
import cn.rongcloud.rce.lib.config.model.CloudDiskInfo;
import cn.rongcloud.rce.lib.config.model.Device;
import cn.rongcloud.rce.lib.config.model.EAB;
import cn.rongcloud.rce.lib.config.model.Emoticon;
import cn.rongcloud.rce.lib.config.model.FileTransferHelper;
import cn.rongcloud.rce.lib.config.model.Friend;
import cn.rongcloud.rce.lib.config.model.Group;
import cn.rongcloud.rce.lib.config.model.LDAPLogin;
import cn.rongcloud.rce.lib.config.model.Location;
import cn.rongcloud.rce.lib.config.model.LockAccount;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.Moment;
import cn.rongcloud.rce.lib.config.model.Monitor;
import cn.rongcloud.rce.lib.config.model.Organization;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.rce.lib.config.model.Pin;
import cn.rongcloud.rce.lib.config.model.Privacy;
import cn.rongcloud.rce.lib.config.model.Push;
import cn.rongcloud.rce.lib.config.model.QrCode;
import cn.rongcloud.rce.lib.config.model.RTCInfo;
import cn.rongcloud.rce.lib.config.model.Rcsr;
import cn.rongcloud.rce.lib.config.model.RedPacket;
import cn.rongcloud.rce.lib.config.model.Registration;
import cn.rongcloud.rce.lib.config.model.RemoteControl;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.config.model.ScreenshotWatermark;
import cn.rongcloud.rce.lib.config.model.Secret;
import cn.rongcloud.rce.lib.config.model.Security;
import cn.rongcloud.rce.lib.config.model.Sms;
import cn.rongcloud.rce.lib.config.model.SystemInit;
import cn.rongcloud.rce.lib.config.model.VoIP;
import cn.rongcloud.rce.lib.config.model.VoiceInput;
import cn.rongcloud.rce.lib.config.model.WaterMark;
import cn.rongcloud.rce.lib.config.model.WhiteBoard;
import cn.rongcloud.rce.lib.config.model.Work;
import cn.rongcloud.rce.lib.model.ScreenProjection;

import com.google.gson.annotations.SerializedName;

/**
 * Plain holder with no validation. Every setter accepts any value, null included, and replaces the
 * stored reference outright.
 */
public class ConfigInfo {
    /**
     * Boxed Long that starts at -1 until a setter or deserialized data replaces it. Because it is
     * boxed, setExpire(null) is accepted, and getExpire then returns null, which fails if a caller
     * unboxes it.
     */
    private Long expire = -1L;
    /**
     *  版本号， 表示此数据的版本号
     */
    private String version = String.valueOf(System.currentTimeMillis());

    /**
     * 特性列表
     */
    private Features features;

    /**
     * Creating Features here means getFeatures returns a populated object on a new instance. When
     * Gson builds ConfigInfo through this no-argument constructor, keys missing from the JSON keep
     * these defaults rather than becoming null.
     */
    public ConfigInfo() {
        features = new Features();
    }

    public Long getExpire() {
        return expire;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the live instance, not a copy, so a caller's changes to the features are seen by
     * every other holder of this ConfigInfo.
     */
    public Features getFeatures() {
        return features;
    }

    /**
     * Storing null here makes later getFeatures calls return null. No getter in this class
     * rebuilds Features.
     */
    public void setFeatures(Features features) {
        this.features = features;
    }

    /**
     * 特性包含多个对象
     */
    public static class Features {
        /**
         * Neither password nor whiteBoard is set in the Features constructor, so both stay null
         * unless JSON or a setter supplies them. Callers of getPassword and getWhiteBoard must
         * handle null.
         */
        @SerializedName("password")
        private Password password;
        @SerializedName("whiteboard")
        private WhiteBoard whiteBoard;

        /**
         * Returns the field as stored with no fallback, unlike getMoment or getSms.
         */
        public WhiteBoard getWhiteBoard() {
            return whiteBoard;
        }

        public void setWhiteBoard(WhiteBoard whiteBoard) {
            this.whiteBoard = whiteBoard;
        }

        private Call call;
        private Emoticon emoticon;
        private Friend friend;
        private Location location;
        private Organization organization;
        private Pin pin;
        @SerializedName("moments")
        private Moment moment;
        @SerializedName("red_packet")
        private RedPacket redPacket;
        private Registration registration;
        @SerializedName("voice_input")
        private VoiceInput voiceInput;
        private Privacy privacy;
        private VoIP voip;
        private Work work;
        private Group group;
        @SerializedName("file")
        private FileTransferHelper fileTransferHelper;
        private Sms sms;
        @SerializedName("watermark")
        private WaterMark waterMark;
        private Push push;
        @SerializedName("qrcode")
        private QrCode qrCode;
        private Device device;
        @SerializedName("remote_control")
        private RemoteControl remoteControl;
        @SerializedName("lockaccount")
        private LockAccount lockAccount;
        private Security security;
        @SerializedName("ldap_login")
        private LDAPLogin ldapLogin;
        private Rcsr rcsr;
        private Monitor monitor;
        @SerializedName("screenshot_watermark")
        private ScreenshotWatermark screenshotWatermark;
        @SerializedName("system")
        private SystemInit systemInit;
        @SerializedName("secret_chat")
        private Secret secretChat;
        private Approval approval;
        private Attendance attendance;
        /**
         * These four are set where they are declared, not in the constructor body, and rtcInfo is
         * set in the constructor. Field initializers run before the constructor body, so all five
         * are non-null on a new Features either way. Their getters have no null fallback.
         */
        @SerializedName("im")
        private RongIMInfo rongIMInfo = new RongIMInfo();
        @SerializedName("media")
        private MediaServer mediaServer = new MediaServer();
        @SerializedName("apm")
        private BuglyInfo bugly = new BuglyInfo();
        private EAB eab = new EAB();
        @SerializedName("rtc")
        private RTCInfo rtcInfo;
        @SerializedName("clouddisk")
        private CloudDiskInfo cloudDiskInfo;
        @SerializedName("app")
        private AppInfo appInfo;
        @SerializedName("projection_screen")
        private ScreenProjection screenProjection;

        /**
         * Sets the default for each feature except password and whiteBoard. For example, a new
         * instance reports calls enabled for staff but not visitors, registration off, secret chat
         * off and sms off. Deserialized values replace these objects wholesale rather than merging
         * flags into them.
         */
        public Features() {
            call = new Call();
            // Call carries two separate flags, and the default enables only the staff one. Visitor
            // calls stay off unless configuration turns them on.
            call.setStaffEnable(true);
            call.setVisitorEnable(false);

            emoticon = new Emoticon();
            emoticon.setEnable(true);

            friend = new Friend();
            friend.setEnable(true);

            location = new Location();
            location.setEnable(true);

            organization = new Organization();
            organization.setEnable(true);

            pin = new Pin();
            pin.setEnable(true);

            // Moment, Sms, WaterMark, Push and RemoteControl take their flag through the
            // constructor instead of a setter. The constructor default for Moment is true, while
            // getMoment's null fallback uses false.
            moment = new Moment(true);

            redPacket = new RedPacket();
            redPacket.setEnable(true);

            registration = new Registration();
            registration.setEnable(false);

            voiceInput = new VoiceInput();
            voiceInput.setEnable(true);

            privacy = new Privacy();
            // Assigns the field directly where getPrivacy's fallback calls setDisplayMobile. Both
            // end with the mobile number displayed.
            privacy.displayMobile = true;

            voip = new VoIP();
            voip.setEnable(true);

            work = new Work();
            work.setEnable(true);

            // These objects get no explicit flags here, so their state is whatever their own
            // constructors set.
            group = new Group();

            fileTransferHelper = new FileTransferHelper();

            // Constructor default is Sms(false), but getSms returns Sms(true) when the field is
            // null. A cleared field therefore reads as enabled.
            sms = new Sms(false);

            waterMark = new WaterMark(false);
            push = new Push(false);
            qrCode = new QrCode();

            device = new Device();

            remoteControl = new RemoteControl(true);

            lockAccount = new LockAccount();
            security = new Security();
            ldapLogin = new LDAPLogin();

            rcsr = new Rcsr();
            monitor = new Monitor();

            screenshotWatermark = new ScreenshotWatermark();
            systemInit = new SystemInit();

            secretChat = new Secret();
            // Secret chat starts disabled here, while the getSecretChat fallback creates an
            // enabled Secret. Setting the field to null flips what readers see from off to on.
            secretChat.setEnable(false);

            approval = new Approval();
            attendance = new Attendance();
            rtcInfo = new RTCInfo();
            cloudDiskInfo = new CloudDiskInfo();
            appInfo = new AppInfo();
            screenProjection = new ScreenProjection();
        }

        public RongIMInfo getRongIMInfo() {
            return rongIMInfo;
        }

        public void setRongIMInfo(RongIMInfo rongIMInfo) {
            this.rongIMInfo = rongIMInfo;
        }

        public MediaServer getMediaServer() {
            return mediaServer;
        }

        public void setMediaServer(MediaServer mediaServer) {
            this.mediaServer = mediaServer;
        }

        public BuglyInfo getBugly() {
            return bugly;
        }

        public void setBugly(BuglyInfo bugly) {
            this.bugly = bugly;
        }

        public EAB getEab() {
            return eab;
        }

        public void setEab(EAB eab) {
            this.eab = eab;
        }

        public Call getCall() {
            return call;
        }

        public void setCall(Call call) {
            this.call = call;
        }

        public Emoticon getEmoticon() {
            return emoticon;
        }

        public void setEmoticon(Emoticon emoticon) {
            this.emoticon = emoticon;
        }

        public Friend getFriend() {
            return friend;
        }

        public void setFriend(Friend friend) {
            this.friend = friend;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public Organization getOrganization() {
            return organization;
        }

        public void setOrganization(Organization organization) {
            this.organization = organization;
        }

        public Pin getPin() {
            return pin;
        }

        public void setPin(Pin pin) {
            this.pin = pin;
        }

        public RTCInfo getRtcInfo() {
            return rtcInfo;
        }

        public void setRtcInfo(RTCInfo rtcInfo) {
            this.rtcInfo = rtcInfo;
        }

        /**
         * Lazy fallback that stores a Moment(false) in the field. Later calls return that same
         * object, and changes made to it persist.
         */
        public Moment getMoment() {
            if(moment==null){
                moment = new Moment(false);
            }
            return moment;
        }

        public void setMoment(Moment moment) {
            this.moment = moment;
        }

        public RedPacket getRedPacket() {
            return redPacket;
        }

        public void setRedPacket(RedPacket redPacket) {
            this.redPacket = redPacket;
        }

        public Registration getRegistration() {
            return registration;
        }

        public void setRegistration(Registration registration) {
            this.registration = registration;
        }

        public VoiceInput getVoiceInput() {
            return voiceInput;
        }

        public void setVoiceInput(VoiceInput voiceInput) {
            this.voiceInput = voiceInput;
        }

        /**
         * Rebuilds a Privacy with displayMobile true and stores it, matching the constructor
         * default, so a null field reads the same as a fresh instance.
         */
        public Privacy getPrivacy() {
            if(privacy==null){
                privacy = new Privacy();
                privacy.setDisplayMobile(true);
            }
            return privacy;
        }

        public void setPrivacy(Privacy privacy) {
            this.privacy = privacy;
        }

        public VoIP getVoip() {
            return voip;
        }

        public void setVoip(VoIP voip) {
            this.voip = voip;
        }

        public Work getWork() {
            return work;
        }

        public void setWork(Work work) {
            this.work = work;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public FileTransferHelper getFileTransferHelper() {
            return fileTransferHelper;
        }

        public void setFileTransferHelper(FileTransferHelper fileTransferHelper) {
            this.fileTransferHelper = fileTransferHelper;
        }

        /**
         * Fallback object is not stored: each call while the field is null returns a new
         * Sms(true), so changes made to the returned object are not kept.
         */
        public Sms getSms() {
            return sms==null?new Sms(true):sms;
        }

        public void setSms(Sms sms) {
            this.sms = sms;
        }

        /**
         * Like getSms, builds a throwaway WaterMark(false) on each call while the field is null.
         * Its flag matches the constructor default.
         */
        public WaterMark getWaterMark() {
            return waterMark==null?new WaterMark(false):waterMark;
        }

        public void setWaterMark(WaterMark waterMark) {
            this.waterMark = waterMark;
        }

        /**
         * Returns a new Push(false) on each call when the field is null, without storing it.
         * Callers who need their changes kept must call setPush.
         */
        public Push getPush() {
            return push==null?new Push(false):push;
        }

        public void setPush(Push push) {
            this.push = push;
        }

        public QrCode getQrCode() {
            return qrCode;
        }

        public void setQrCode(QrCode qrCode) {
            this.qrCode = qrCode;
        }

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }

        public Approval getApproval() {
            return approval;
        }

        public void setApproval(Approval approval) {
            this.approval = approval;
        }

        public Attendance getAttendance() {
            return attendance;
        }

        public void setAttendance(Attendance attendance) {
            this.attendance = attendance;
        }

        /**
         * When the field is null, returns a new RemoteControl(true) that is not stored, matching
         * the constructor default of true.
         */
        public RemoteControl getRemoteControl() {
            return remoteControl==null?new RemoteControl(true):remoteControl;
        }

        public void setRemoteControl(RemoteControl remoteControl) {
            this.remoteControl = remoteControl;
        }

        /**
         * No fallback and no constructor default, so this returns null on a new instance until
         * setPassword or deserialized data provides a value.
         */
        public Password getPassword() {
            return password;
        }

        public void setPassword(Password password) {
            this.password = password;
        }

        public LockAccount getLockAccount() {
            return lockAccount;
        }

        public void setLockAccount(LockAccount lockAccount) {
            this.lockAccount = lockAccount;
        }

        public Security getSecurity() {
            return security;
        }

        public void setSecurity(Security security) {
            this.security = security;
        }

        public LDAPLogin getLdapLogin() {
            return ldapLogin;
        }

        public void setLdapLogin(LDAPLogin ldapLogin) {
            this.ldapLogin = ldapLogin;
        }

        public Rcsr getRcsr() {
            return rcsr;
        }

        public void setRcsr(Rcsr rcsr) {
            this.rcsr = rcsr;
        }

        public Monitor getMonitor() {
            return monitor;
        }

        public void setMonitor(Monitor monitor) {
            this.monitor = monitor;
        }

        public ScreenshotWatermark getScreenshotWatermark() {
            return screenshotWatermark;
        }

        public void setScreenshotWatermark(ScreenshotWatermark screenshotWatermark) {
            this.screenshotWatermark = screenshotWatermark;
        }

        public SystemInit getSystemInit() {
            return systemInit;
        }

        public void setSystemInit(SystemInit systemInit) {
            this.systemInit = systemInit;
        }

        /**
         * Lazy fallback that stores a Secret with enable set to true, unlike the disabled
         * constructor default. After the first call the field is non-null, so later reads return
         * that same enabled object.
         */
        public Secret getSecretChat() {
            if (secretChat == null) {
                secretChat = new Secret();
                secretChat.setEnable(true);
            }
            return secretChat;
        }

        public void setSecretChat(Secret secretChat) {
            this.secretChat = secretChat;
        }

        public CloudDiskInfo getCloudDiskInfo() {
            return cloudDiskInfo;
        }

        public void setCloudDiskInfo(CloudDiskInfo cloudDiskInfo) {
            this.cloudDiskInfo = cloudDiskInfo;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        /**
         * ScreenProjection comes from a different package than the other feature models but is
         * defaulted in the constructor and returned without a null fallback, like the rest.
         */
        public ScreenProjection getScreenProjection() {
            return screenProjection;
        }

        public void setScreenProjection(ScreenProjection screenProjection) {
            this.screenProjection = screenProjection;
        }
    }
}

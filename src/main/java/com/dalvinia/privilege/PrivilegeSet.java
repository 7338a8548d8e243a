/*
 * Holds one license's settings and its named Privilege objects. It is built either from serial,
 * licensee, description and version, or from license Properties that fromLicenseFile gets by
 * handing a stream and the _pk and _ek strings to SoftwareLicense. The Properties constructor
 * reads the scalar keys, then expiration, support expiration and support type in that order, then
 * privilege1, privilege2 and so on until one is missing. saveToProps writes the same key names
 * back out. State checks such as isExpired, isObsolete, isDeactivated and isEnabled feed
 * hasProblem, the summaries and isUpgradeFrom, and readObject derives a support type for
 * serialized forms that lack one.
 */
package com.dalvinia.privilege;

import com.aldelix.util.DateUtil;
import com.aldelix.util.Debug;
import com.aldelix.util.TextFactory;
import com.dalvinia.filing.SimpleFilePath;
import com.dalvinia.util.PropertyMap;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import elreren.jlm.model.SoftwareLicense;

/**
 * Holder for group of Load Generator privileges (e.g., license features).
 */
public class PrivilegeSet implements Serializable
{
    /**
     * A version of -1 is stored as 999 above CurrentLicenseVersion.get(), so isObsolete stays
     * false for such a set.
     */
    public PrivilegeSet(String serial, String licensee, String description, int version)
    {
        _serial = serial;
        _licensee = licensee;
        _description = description;
        if (version == -1) {
            // -1 means the highest possible version
            _version = CurrentLicenseVersion.get() + 999;
        } else {
            _version = version;
        }
        // If the fixed date cannot be parsed, the expiration stays null, which isExpired treats as
        // never expiring.
        try {
            _expiration = DateUtil.parseSimpleDateUS("12/31/2099");
        }
        catch (ParseException pex) {
            // do nothing
        }
    }
    
    /**
     * Used for file-based loads so that isInstalled and destroy have a file to work with; _source
     * is assigned directly here rather than through the one-time check in setSource.
     */
    public PrivilegeSet(Properties props, SimpleFilePath source) throws ParseException
    {
        this(props);
        _source = source;
    }
    
    /**
     * The stream is wrapped in a 1024-byte BufferedInputStream only when it is not one already,
     * and readPropsFromStream closes it. No source is recorded, so isInstalled returns false for
     * the result.
     */
    public static PrivilegeSet fromLicenseFile(InputStream instream)
    throws IOException, ClassNotFoundException, ParseException
    {
        if (!(instream instanceof BufferedInputStream)) {
            instream = new BufferedInputStream(instream, 1024);
        }
        Properties props = readPropsFromStream(instream);
        return new PrivilegeSet(props);
    }
    
    /**
     * Opens the file behind path, reads the license properties from it and records path as the
     * source, which isInstalled checks and destroy deletes.
     */
    public static PrivilegeSet fromLicenseFile(SimpleFilePath path)
    throws IOException, ClassNotFoundException, ParseException
    {
        InputStream instream = new BufferedInputStream(new FileInputStream(path.getFile()), 1024 );
        Properties props = readPropsFromStream(instream);
        return new PrivilegeSet(props, path);
    }
    
    /**
     * Hands the stream and the static _pk and _ek strings to SoftwareLicense.createSoftwareLicense
     * and returns that license's properties; after a successful read the stream is closed here, so
     * callers must not reuse it.
     */
    public static Properties readPropsFromStream(InputStream instream)
    throws IOException, ClassNotFoundException
    {
        SoftwareLicense license = SoftwareLicense.createSoftwareLicense(_pk, _ek, instream);
        instream.close();

        return license.getLicenseProperties();
    }
    
    /**
     * Create a Privilege Set from properties, normally read from a properties file.
     * @param props - the license properties
     * @throws ParseException rethrown from Privilege constructor
     */
    public PrivilegeSet(Properties props) throws ParseException
    {
        // Absent string keys leave their fields null, and absent boolean or int keys keep the
        // defaults of false and 0. Boolean.parseBoolean gives false for any text other than true
        // in any case, while a malformed uid, version or min_version throws
        // IllegalArgumentException or NumberFormatException out of this constructor.
        _serial = props.getProperty("serial");
        _licensee = props.getProperty("licensee");
        _description = props.getProperty("description");
        _user = props.getProperty("username");
        _host = props.getProperty("hostname");
        String prop = props.getProperty("demo");
        if (null != prop) {
            _demo = Boolean.parseBoolean(prop);
        }
        prop = props.getProperty("uid");
        if (null != prop) {
            _uid = UUID.fromString(prop);
        }
        
        prop = props.getProperty("site");
        if (null != prop) {
            _site = Boolean.parseBoolean(prop);
        }
        
        prop = props.getProperty("float");
        if (null != prop) {
            _floating = Boolean.parseBoolean(prop);
        }

        prop = props.getProperty("subscription");
        if (null != prop) {
            _subscription = Boolean.parseBoolean(prop);
        }
        
        prop = props.getProperty("version");
        if (null != prop) {
            _version = Integer.parseInt(prop);
        }

        prop = props.getProperty("min_version");
        if (null != prop) {
            _min_version = Integer.parseInt(prop);
        }
        
        prop = props.getProperty("expiration");
        if (null != prop) {
            // The date-and-time form is tried first and the date-only form second, so only a value
            // that fits neither reaches the fallback below.
            try {
                _expiration = DateUtil.parseSimpleDateTimeUS(prop);
            }
            catch (ParseException pex) {
                try {
                    _expiration = DateUtil.parseSimpleDateUS(prop);
                }
                catch (ParseException pex1) {
                    // Unparsable value - assign a past date so the license is treated as expired
                    Debug.log.out("PrivilegeSet.PrivilegeSet() - unable to parse expiration date: " + prop);
                    // 86400000 ms is one day, so this sets the expiration about 1000 days before
                    // now and isExpired returns true at once.
                    _expiration = new Date(System.currentTimeMillis() - 86400000L * 1000);
                }
            }
        }
                    
        // Ignore the magic value defined as "never expire"
        if (NEVER_EXPIRE.equals(_expiration)) {
            _expiration = null;
        }

        // Support expiration must be parsed before the support type below, because
        // upgradeSupportType, used when supporttype is absent, chooses PREMIUM only when this date
        // is set.
        prop = props.getProperty("premsupexp");
        if (prop != null) {
            try {
                _premsup_expiration = DateUtil.getEndOfDay(DateUtil.parseSimpleDateUS(prop));
            }
            catch (ParseException pex) {
                // Invalid - just ignore it
                _premsup_expiration = null;
            }
        }
        
        prop = props.getProperty("supporttype");
        if (prop != null) {
            // Set the support type from the serialized support type
            try {
                // The text is upper-cased first, so premium and PREMIUM give the same constant; an
                // unknown name is only logged and leaves _support_type null, which getSupportType
                // reports as COMMUNITY.
                _support_type = SupportForm.valueOf(prop.toUpperCase());
            }
            catch (IllegalArgumentException iae) {
                Debug.log.out("PrivilegeSet.<init> - unrecognized support type \"" + prop + '"');
            }
        } else {
            upgradeSupportType();
        }

        // Create Privileges in the set from the properties
        int priv_num = 1;
        String priv_prop_name = "privilege" + priv_num;
        String priv_name =  props.getProperty(priv_prop_name);
        while (null != priv_name) {
            Privilege priv = new Privilege(props, this, priv_name);
            _privileges.put(priv_name, priv);
            priv_num++;
            priv_prop_name = "privilege" + priv_num;
            priv_name =  props.getProperty(priv_prop_name);
        }        
    }
    
    /**
     * Return true if and only if this PrivilegeSet is somehow newer than the other
     * Privilege set and both have the same serial number. This is the test to determine
     * if this license set is an upgrade (or maintenance update) of the other license set.
     * 
     * @param that - another PrivilegeSet
     * @return - true if and only if both PrivilegeSet share a serial number and this PrivilegeSet is newer in some way.
     */
    public boolean isUpgradeFrom(PrivilegeSet that)
    {
        // The serial check comes first, so sets with different serials are never upgrades. After
        // it, any one of these makes this set an upgrade: a higher version, a greater support
        // status, an expiration more than 5 seconds later, or a privilege name the other set
        // lacks.
        if (that == this) return false;
        if (!this.getSerial().equals(that.getSerial())) return false;

        if (this.getVersion() > that.getVersion()) return true;
        if (this.getSupportStatus().compareTo(that.getSupportStatus()) > 0) return true;
        if (isExtendedDateFrom(this.getExpiration(), that.getExpiration())) return true;
        if (containsNewElementsSince(this.getPrivilegeNames(), that.getPrivilegeNames())) return true;
        return false;
    }

    
    /**
     * Example: newer {loadtest, dynamic} against older {loadtest} gives true, while names that
     * were only removed give false.
     */
    private static <T> boolean containsNewElementsSince(Set<T> newer, Set<T> older)
    {
        return (! older.containsAll(newer));
    }
    
    /**
     * Example: 10:00:00 against 09:59:56 is 4000 ms apart and gives false, while 10:00:06 against
     * 09:59:56 is 10000 ms apart and gives true.
     */
    private static boolean isExtendedDateFrom(Date date, Date other)
    {
        if (date == other) return false;  // identical or both null
        if (date == null) return true;  // date is never expiring
        if (other == null) return false;
        // Date has to be extended by more than 5 seconds
        return (date.getTime() - other.getTime() > 5000);
    }

    /**
     * The map is keyed by privilege name, so adding a privilege whose name is already present
     * replaces the earlier entry.
     */
    public void addPrivilege(Privilege priv)
    {
        _privileges.put(priv.getName(), priv);
    }
    
    public Privilege getPrivilege(String name)
    {
        return _privileges.get(name);
    }

    /**
     * This is a read-only view of the map's keys, so later additions show through it and callers
     * cannot remove names.
     */
    public Set<String> getPrivilegeNames()
    {
        return Collections.unmodifiableSet(_privileges.keySet());
    }

    public String getSerial()
    {
        return _serial;
    }
    
    public String getLicensee() {
        return _licensee;
    }
    
    public String getDescription()
    {
        return _description;
    }
    
    public boolean isDemo()
    {
        return _demo;
    }

    public void setDemo(boolean demo)
    {
        _demo = demo;
    }

    public boolean isSite()
    {
        return _site;
    }

    public void setSite(boolean site)
    {
        _site = site;
    }

    public boolean isFloating() 
    {
        return _floating;
    }
    
    public void setFloating(boolean floating)
    {
        _floating = floating;
    }
    
    public boolean isSubscription() 
    {
        return _subscription;
    }
    
    public void setSubscription(boolean subscription)
    {
        _subscription = subscription;
    }
    
    /**
     * Demo, site and floating licenses never need activation. Otherwise a version of 32999 or
     * below needs none, and 33000 or above does.
     */
    public boolean needsActivation()
    {
        if (_demo || _site || _floating) return false;
        // Licenses up to the pre-activation version need no activation
        return (_version > PRE_ACTIVATION_VERSION);
    }
    
    /**
     * Through isDeactivated, a license that needs activation but has no uid counts as a problem.
     */
    public boolean hasProblem() {
        return (isDeactivated() || isObsolete() || isExpired() || !isEnabled());
    }
    
    /**
     * When a set is both expired and obsolete, expiration is reported. A set that is only
     * deactivated or disabled gets the generic text.
     */
    public String explainProblem() {
        if (isExpired()) {
            return TextFactory.getText("PrivilegeSet.expired");
        }
        else if (isObsolete()) {
            return TextFactory.getText("PrivilegeSet.obsolete");
        }
        else {
            return TextFactory.getText("PrivilegeSet.generic_problem");
        }
    }
    
    /**
     * Unlike isActivated, which only checks for a uid, this is true only when activation is
     * required and no uid is present, so a demo set without a uid is neither activated nor
     * deactivated.
     */
    public boolean isDeactivated()
    {
        return (needsActivation() && (null == _uid));
    }

    public boolean isActivated()
    {
        return (null != _uid);
    }
    
    /**
     * The comparison is strict, so at the exact expiration millisecond the set is not yet expired.
     */
    public boolean isExpired()
    {
        if (null == _expiration) return false;

        long now = System.currentTimeMillis();
        return (now > _expiration.getTime());
    }
    
    public boolean isEnabled()
    {
        return _enabled;
    }

    public boolean isObsolete()
    {
        // A version equal to or above CurrentLicenseVersion.get() is not obsolete.
        if (_version < CurrentLicenseVersion.get()) return true;

        return false;
    }

    /**
     * Example: the default minimum of 0 against a current version of 5 gives false.
     */
    public boolean isFutureRestricted()
    {
        return (_min_version > CurrentLicenseVersion.get());
    }

    private void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }

    /**
     * Disabling cannot be undone through a public method, since setEnabled is private; only the
     * first reason given is kept, and getLongSummary shows it.
     */
    public void disable(String reason)
    {
        setEnabled(false);
        // Keep only the first reason
        if (null == _disabled_reason) _disabled_reason = reason;
    }
    
    public Date getExpiration()
    {
        return _expiration;
    }
    
    public void setExpiration(Date expiration)
    {
        _expiration = expiration;
    }

    public Date getSupportExpiration()
    {
        return _premsup_expiration;
    }
    
    public int getVersion()
    {
        return _version;
    }
    
    public int getMinimumVersion()
    {
        return _min_version;
    }

    public void setMinimumVersion(int min_version)
    {
        _min_version = min_version;
    }

    /**
     * A new SupportStatus is built on each call, with a null type reported as COMMUNITY;
     * isUpgradeFrom compares these values.
     */
    public SupportStatus<SupportForm> getSupportStatus()
    {
        return new SupportStatus<SupportForm>(getSupportType(), getSupportExpiration(), _serial);
    }
    
    public void setSupportStatus(SupportStatus<?> status)
    {
        // The type is copied by constant name, so it must match a SupportForm constant or valueOf
        // throws IllegalArgumentException.
        _support_type = SupportForm.valueOf(status.getSupportType().name());
        _premsup_expiration = status.getExpiration();
    }
    
    private SupportForm getSupportType()
    {
        if (_support_type == null) return SupportForm.COMMUNITY;
        return _support_type;
    }
    
    public SimpleFilePath getSource()
    {
        return _source;
    }
    
    public void setUserIdentifier(String uid)
    {
        // UUID.fromString throws IllegalArgumentException for text that is not a UUID. Once a uid
        // is set, isActivated is true and isDeactivated is false.
        _uid = UUID.fromString(uid);
    }
    
    public UUID getUserIdentifier()
    {
        return _uid;
    }

    public void setActivatedUserName(String username)
    {
        _user = username;
    }

    public String getActivatedUserName()
    {
        return _user;
    }

    public void setActivatedHostName(String hostname)
    {
        _host = hostname;
    }

    public String getActivatedHostName()
    {
        return _host;
    }

    /**
     * At most one state word is appended, checked in the order disabled, expired, obsolete,
     * deactivated, so a set that is both disabled and expired shows only the disabled text. A set
     * with no problem ends with the trailing space.
     */
    public String getShortSummary()
    {
        StringBuilder result = new StringBuilder(getSerial());
        result.append(": ");
        result.append(getDescription());
        result.append(" ");
        if (!isEnabled()) {
            result.append(TextFactory.getText("LicenseSettingsEditor.disabled"));
        }
        else if (isExpired()) {
            result.append(TextFactory.getText("LicenseSettingsEditor.expired"));
        } 
        else if (isObsolete()) {
            result.append(TextFactory.getText("LicenseSettingsEditor.obsolete"));
        }
        else if (isDeactivated()) {
            result.append(TextFactory.getText("LicenseSettingsEditor.deactivated"));
        }
        return result.toString();  
    }
    
    /**
     * The disable reason comes first when there is one. Identity fields, optional user, host and
     * minimum version, expiration, support, demo and site lines follow, and each privilege's
     * extended description comes last.
     */
    public String getLongSummary()
    {
        StringBuilder buffer = new StringBuilder(8192);
        if (null != _disabled_reason) {
            buffer.append(TextFactory.getText("PrivilegeSet.summary.license.disabled.prefix"));
            buffer.append('\n');
            buffer.append(_disabled_reason);
            buffer.append('\n');
        }
        buffer.append(_description);
        buffer.append('\n');
        buffer.append(TextFactory.getText("PrivilegeSet.summary.serial"));
        buffer.append(": ");
        buffer.append(_serial);
        buffer.append('\n');
        buffer.append(TextFactory.getText("PrivilegeSet.summary.licensee"));
        buffer.append(": ");
        buffer.append(_licensee);
        buffer.append('\n');

        // Only versions of 50000 and up get a type line. A loadtest privilege plus dynamic gives
        // the PRO text, loadtest alone gives LITE, and no loadtest gives FUNC, each filled with
        // the short version descriptor.
        if (_version >= 50000) {
            buffer.append(TextFactory.getText("PrivilegeSet.summary.type"));
            buffer.append(": ");
            if ((null != getPrivilege(Privileges.LOAD_TEST))) {
                if (null != getPrivilege(Privileges.DYNAMIC)) {
                    buffer.append(TextFactory.getText("PrivilegeSet.summary.type.PRO", Privilege.getShortVersionDescriptor(_version)));
                } else {
                    buffer.append(TextFactory.getText("PrivilegeSet.summary.type.LITE", Privilege.getShortVersionDescriptor(_version)));
                }
            } else {
                buffer.append(TextFactory.getText("PrivilegeSet.summary.type.FUNC", Privilege.getShortVersionDescriptor(_version)));
            }
            buffer.append('\n');
        }
        buffer.append('\n');

        if (null != _user) {
            buffer.append(TextFactory.getText("PrivilegeSet.summary.user"));
            buffer.append(": ");
            buffer.append(_user);
            buffer.append('\n');
        }
        if (null != _host) {
            buffer.append(TextFactory.getText("PrivilegeSet.summary.host"));
            buffer.append(": ");
            buffer.append(_host);
            buffer.append('\n');
        }
        buffer.append(TextFactory.getText("PrivilegeSet.summary.version"));
        buffer.append(": ");
        buffer.append(Privilege.getVersionDescriptor(_version));
        buffer.append('\n');
        if (_min_version > 0) {
            buffer.append(TextFactory.getText("PrivilegeSet.summary.min_version"));
            buffer.append(": ");
            buffer.append(_min_version);
            buffer.append('\n');
        }
        if (null != _expiration) {
            String text_key;
            if (isExpired()) {
                text_key = "PrivilegeSet.summary.expired";
            } else {
                text_key = "PrivilegeSet.summary.expiration";
            }
            // Both wordings format the date with the default locale's date-time format.
            buffer.append(TextFactory.getText(text_key, DateFormat.getDateTimeInstance().format(_expiration)));
            buffer.append('\n');
        }
        buffer.append(SupportStatus.describe(_support_type, _premsup_expiration));
        buffer.append('\n');
        if (_demo) {
            buffer.append(TextFactory.getText("PrivilegeSet.summary.demo"));
            buffer.append('\n');
        }
        if (_site) {
            buffer.append(TextFactory.getText("PrivilegeSet.summary.site"));
            buffer.append('\n');            
        }
        buffer.append("\n\n");
        buffer.append(TextFactory.getText("PrivilegeSet.privileges"));
        buffer.append(":\n");
        // Privileges appear in HashMap order, which need not match the privilegeN numbering they
        // were read with.
        for (Privilege priv : _privileges.values()) {
            String priv_description = priv.getExtendedDescription();
            if (null == priv_description) continue; // skip privileges without a description
            buffer.append(priv_description);
            buffer.append('\n');
        }
        return buffer.toString();
    }
    
    /**
     * Returns null instead of an empty string when there are no privileges or every summary is
     * empty.
     */
    public String getDetails()
    {
        StringBuffer buffer = new StringBuffer(4096);
        for (Privilege priv : _privileges.values()) {
            buffer.append(priv.getSummary());
        }
        if (buffer.length() > 0) return buffer.toString();
        return null;
    }

    public void setSource(SimpleFilePath source)
    {
        // A source may be set only once, so calling this on a set loaded from a file throws
        // IllegalStateException.
        if (null != _source ) throw new IllegalStateException("Source is already set");
        _source = source;
    }
       
    public boolean isInstalled()
    {
        // False when no source is recorded, as for sets built from a stream or from fields, or
        // when the file no longer exists.
        return ((null != _source) && _source.getFile().exists());
    }
    
    /**
     * Destroy a privilege set. WARNING - the underlying license file is deleted.
     * @param reason - the reason for the destruction
     */
    public void destroy(String reason)
    {
        // Privileges are cleared and the set disabled before the file is deleted; a source must
        // already be recorded.
        _privileges.clear();
        disable(reason);
        _source.getFile().delete();
    }
    
    public ValidationStatus getValidationStatus() {
        return _validation;
    }
    
    public void setValidationStatus(ValidationStatus vs) {
        _validation = vs;
    }
    
    public boolean hasConflictBeenDetected() {
        return _conflict_detected;
    }
    
    public void notifyConflictDetected() {
        _conflict_detected = true;
    }
    
    public String saveToString() {
        // Output uses the same property keys that the Properties constructor reads.
        return this.saveToProps().saveToString();
    }
    
    private PropertyMap saveToProps() 
    {
        PropertyMap props = new PropertyMap();
        
        props.setString(SERIAL_PROPNAME, _serial);
        props.setString(LICENSEE_PROPNAME, _licensee);
        props.setString(DESCRIPTION_PROPNAME, _description);
        props.setString(USERNAME_PROPNAME, _user); // Optional - can be null
        props.setString(HOSTNAME_PROPNAME, _host); // Optional - can be null
        props.setBoolean(DEMO_PROPNAME, _demo);
        if (_uid != null) {
            props.setString(UID_PROPNAME, _uid.toString());
        }
        props.setBoolean(SITE_PROPNAME, _site);
        props.setBoolean(FLOAT_PROPNAME, _floating);
        props.setBoolean(SUBSCRIPTION_PROPNAME, _subscription);
        props.setInt(VERSION_PROPNAME, _version);
        props.setInt(MIN_VERSION_PROPNAME, _min_version);
        
        // Reading maps NEVER_EXPIRE back to null. For example, version 40000 writes the
        // NEVER_EXPIRE date, version 50000 writes no expiration key, and a missing key leaves the
        // expiration null on reading.
        if (null == _expiration) {
            // Versions below 50000 always carry an expiration; write NEVER_EXPIRE for "no expiration"
            if (_version < 50000) {
                props.setString(EXPIRATION_PROPNAME, DateUtil.toSimpleDateStringUS(NEVER_EXPIRE));
            }
        } else {
            props.setString(EXPIRATION_PROPNAME, DateUtil.toSimpleDateTimeStringUS(_expiration));
        }

        if (null != _premsup_expiration) {
            props.setString(SUPPORT_EXPIRATION_PROPNAME, DateUtil.toSimpleDateStringUS(_premsup_expiration));
        }
        
        if (_support_type != null) {
            props.setString(SUPPORT_TYPE_PROPNAME, _support_type.name());
        }
        
        // Numbering starts at 1 and has no gaps, matching the constructor's loop that stops at the
        // first missing privilegeN; each privilege then writes its own keys into the same map.
        int index = 1;
        for (Privilege privilege : _privileges.values()) {
            props.setString(PRIVILEGE_PROPNAME_BASE + (index++), privilege.getName());
            privilege.saveToProperties(props);
        }
        
        return props;
    }
    
    /**
     * Update privilege set from older license containing older support type.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
        // Fields must be restored first so that the null check below sees the stored support type
        // rather than the field default.
        in.defaultReadObject();
        
        if (_support_type == null) {
            upgradeSupportType();
        }        
    }
    
    /**
     * A set support expiration means PREMIUM and none means COMMUNITY; the Properties constructor
     * relies on that date already being parsed.
     */
    private void upgradeSupportType()
    {
        if (_premsup_expiration != null) {
            _support_type = SupportForm.PREMIUM;
        } else {
            _support_type = SupportForm.COMMUNITY;
        }
    }

    /**
     * Each name maps to one Privilege; the map's iteration order drives getLongSummary, getDetails
     * and the saveToProps numbering.
     */
    private HashMap<String, Privilege> _privileges = new HashMap<String, Privilege>();
    private final String _serial;
    private String _licensee = null;
    private String _description = null;
    private boolean _demo = false;
    private boolean _site = false;
    private boolean _floating = false;
    private boolean _enabled = true;
    private boolean _subscription = false;
    /**
     * Both version fields stay 0 when the properties carry no version or min_version key.
     */
    private int _version = 0;
    private int _min_version = 0;
    /**
     * Null means no expiration; the Properties constructor turns NEVER_EXPIRE into null.
     */
    private Date _expiration = null;
    private Date _premsup_expiration = null;
    /**
     * Stays null until set or derived, and getSupportType reports null as COMMUNITY.
     */
    private SupportForm _support_type = null;
    private SimpleFilePath _source = null;
    private String _user = null;
    private String _host = null;
    /**
     * Having a uid is what marks the set as activated.
     */
    private UUID _uid = null;
    private boolean _conflict_detected = false;
    private ValidationStatus _validation = ValidationStatus.UNVALIDATED;
    /**
     * Holds only the first reason passed to disable or destroy.
     */
    private String _disabled_reason = null;
    public static final String SERIAL_PROPNAME = "serial";
    public static final String LICENSEE_PROPNAME = "licensee";
    public static final String DESCRIPTION_PROPNAME = "description";
    public static final String DEMO_PROPNAME = "demo";
    public static final String SITE_PROPNAME = "site";
    public static final String FLOAT_PROPNAME = "float";
    public static final String SUBSCRIPTION_PROPNAME = "subscription";
    public static final String VERSION_PROPNAME = "version";
    public static final String MIN_VERSION_PROPNAME = "min_version";
    public static final String EXPIRATION_PROPNAME = "expiration";
    public static final String SUPPORT_EXPIRATION_PROPNAME = "premsupexp";
    public static final String SUPPORT_TYPE_PROPNAME = "supporttype";
    public static final String UID_PROPNAME = "uid";
    public static final String USERNAME_PROPNAME = "username";
    public static final String HOSTNAME_PROPNAME = "hostname";
    public static final String PRIVILEGE_PROPNAME_BASE = "privilege";
    /**
     * The highest version that needs no activation; see needsActivation.
     */
    public static final int PRE_ACTIVATION_VERSION = 32999;
    private static final long serialVersionUID = 2039279194973628652L;
    /**
     * Parsed once when the class loads, and left null if parsing fails.
     */
    public static Date NEVER_EXPIRE = null;
    static {
        try {
            NEVER_EXPIRE = DateUtil.parseSimpleDate("12/31/2099");
        }
        catch (ParseException pex) {
            // safely ignore
        }
    }
    
    /**
     * readPropsFromStream passes this together with _ek to SoftwareLicense.createSoftwareLicense.
     */
    public static String _pk = "ACED00057372002273756E2E73656375726974792E70726F76696465722E4453415075626C69634B6579D6727D0D0419EB7B0200014C0001797400164C6A6176612F6D6174682F426967496E74656765723B7872001973756E2E73656375726974792E783530392E583530394B6579B5A01DBE649A72A60300034C0005616C67696474001F4C73756E2F73656375726974792F783530392F416C676F726974686D49643B5B000A656E636F6465644B65797400025B425B00036B657971007E000478707A000001BC308201B83082012C06072A8648CE3804013082011F02818100FD7F53811D75122952DF4A9C2EECE4E7F611B7523CEF4400C31E3F80B6512669455D402251FB593D8D58FABFC5F5BA30F6CB9B556CD7813B801D346FF26660B76B9950A5A49F9FE8047B1022C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F04FB83F6D3C51EC3023554135A169132F675F3AE2B61D72AEFF22203199DD14801C70215009760508F15230BCCB292B982A2EB840BF0581CF502818100F7E1A085D69B3DDECBBCAB5C36B857B97994AFBBFA3AEA82F9574C0B3D0782675159578EBAD4594FE67107108180B449167123E84C281613B7CF09328CC8A6E13C167A8B547C8D28E0A3AE1E2BB3A675916EA37F0BFA213562F1FB627A01243BCCA4F1BEA8519089A883DFE15AE59F06928B665E807B552564014C3BFECF492A0381850002818100B2288D125B21FDF807E54B743CC0C8F039A6D308C7DD12F9EA8833CFD99BC835C304563E263CB8E05B7C40FD798FDC7D0A5B25D2D91E79DB547CFEADD710D428C159FD1654B3400D5B5AC298B66B3CF07B48704D15E339008B975F340301F99E7A3D7FC97C94855585F2A98BDA6E7BFD74B2F831B0A32FD8B3693B746743F45978737200146A6176612E6D6174682E426967496E74656765728CFC9F1FA93BFB1D020006490008626974436F756E744900096269744C656E67746849001366697273744E6F6E7A65726F427974654E756D49000C6C6F776573745365744269744900067369676E756D5B00096D61676E697475646571007E0004787200106A6176612E6C616E672E4E756D62657286AC951D0B94E08B0200007870FFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFE00000001757200025B42ACF317F8060854E0020000787000000080B2288D125B21FDF807E54B743CC0C8F039A6D308C7DD12F9EA8833CFD99BC835C304563E263CB8E05B7C40FD798FDC7D0A5B25D2D91E79DB547CFEADD710D428C159FD1654B3400D5B5AC298B66B3CF07B48704D15E339008B975F340301F99E7A3D7FC97C94855585F2A98BDA6E7BFD74B2F831B0A32FD8B3693B746743F459";        
    public static String _ek = "ACED00057372001E6A746F6F6C732E6A6C6D2E6D6F64656C2E456E6372797074696F6E4B6579780C76D73F643FDD0200014C00045F6B65797400184C6A617661782F63727970746F2F5365637265744B65793B78707372001E636F6D2E73756E2E63727970746F2E70726F76696465722E4445534B65796B349C35DA1568980200015B00036B65797400025B427870757200025B42ACF317F8060854E00200007870000000087C1045FDBAB3E94C";
}

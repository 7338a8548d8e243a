/*
 * Collects the privilege and qualifier names used as keys in license properties, with lookups of
 * their display text and fixed limits for unlicensed and demo use. PrivilegeSet looks up LOAD_TEST
 * and DYNAMIC by these names when it describes a license type.
 */
package com.dalvinia.privilege;

import com.aldelix.util.TextFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Privileges
{
    /**
     * To add a new privilege, add the name of the privilege
     * to PRIVILEGE_NAMES and add a text entry:
     * PrivilegeManager.NAME.description = ...
     */
    public static final String LOAD_TEST = "loadtest";
    public static final String DISABLE_LOGGING_PRIVILEGE = "dislog";
    public static final String LOAD_TEST_REAL_BROWSERS = "loadtestRB";
    public static final String TEST_SUITE = "testsuite";
    public static final String NOTHINK = "nothink";
    public static final String MONITOR_OS = "monitor_os";
    public static final String MONITOR_DOTNET = "monitor_dotnet";
    public static final String RUN_ADVANCED = "advrun";
    public static final String RECORD_SSL = "ssl";
    public static final String EXPORT_STATS = "export";
    public static final String BASELINE_REPORT = "basereport";
    public static final String VIEW_TEST_STATISTICS = "viewstats";
    
    /**
     * Text is looked up under PrivilegeManager.<name>.description, for example
     * PrivilegeManager.loadtest.description for LOAD_TEST.
     */
    public static String getPrivilegeDescription(String name) {
        return TextFactory.getText("PrivilegeManager." + name + ".description");
    }
    
    public static String getQualifierDescription(String name) {
        // The key suffix is .qualifer exactly as spelled here, so text entries must use it, for
        // example PrivilegeManager.users.qualifer.
        return TextFactory.getText("PrivilegeManager." + name + ".qualifer");
    }
    
    /**
     * @return 50
     */
    public static int getDemoLimit() 
    {
        return 50;
    }
    
    /**
     * @return 30
     */
    public static int getDemoDurationDays() 
    {
        return 30;
    }
    
    /**
     * A read-only list whose add or remove calls throw UnsupportedOperationException; none of
     * these names appears in PRIVILEGE_NAMES.
     */
    public static final List<String> OBSOLETE_PRIVILEGES = Collections.unmodifiableList(
                                                                 Arrays.asList(MONITOR_OS,
                                                                               MONITOR_DOTNET,
                                                                               RUN_ADVANCED,
                                                                               RECORD_SSL,
                                                                               EXPORT_STATS,
                                                                               BASELINE_REPORT,
                                                                               VIEW_TEST_STATISTICS));

    public static final String DYNAMIC = "dynamic";
    public static final String MONITOR_SERVER = "monitor";
    
    @Deprecated
    public static final String PUBLIC_SERVERS = "public";
    
    public static final String DYNATRACE = "dynatrace";
    
    // Qualifiers
    public static final String VUSERS_QUALIFIER = "users";
    @Deprecated
    public static final String SERVERS_QUALIFIER = "servers";
    @Deprecated
    public static final String DOMAINS_QUALIFIER = "domains";
    
    public static final int NO_LICENSE_VU_LIMIT = 50;
    public static final int DEMO_LICENSE_TESTSUITE_LIMIT = 10;
    public static final int NO_LICENSE_SERVER_MONITOR_LIMIT = 1073741823;
    /**
     * Integer.MAX_VALUE shifted right once is 1073741823, the same as
     * NO_LICENSE_SERVER_MONITOR_LIMIT, and adding two such values gives 2147483646, which still
     * fits in an int.
     */
    public static final int UNLIMITED_VUS = Integer.MAX_VALUE >> 1;
    
    public static String[] QUALIFIER_NAMES = {
        VUSERS_QUALIFIER, SERVERS_QUALIFIER, DOMAINS_QUALIFIER
    };
    
    /**
     * Includes the deprecated PUBLIC_SERVERS but none of the names in OBSOLETE_PRIVILEGES.
     */
    public static String[] PRIVILEGE_NAMES = {
        DISABLE_LOGGING_PRIVILEGE, 
        LOAD_TEST, 
        NOTHINK, 
        MONITOR_SERVER, 
        DYNAMIC, 
        PUBLIC_SERVERS, 
        DYNATRACE, 
        LOAD_TEST_REAL_BROWSERS, 
        TEST_SUITE
    };
}

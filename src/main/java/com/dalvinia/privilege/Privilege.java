package com.dalvinia.privilege;

import com.aldelix.util.DateUtil;
import com.aldelix.util.Debug;
import com.aldelix.util.TextFactory;
import com.dalvinia.util.PropertyMap;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Class that models the state of a user's access.  Validity is taken from the
 * parent PrivilegeSet; qualifiers hold additional per-privilege data.
 * 
 */

public class Privilege implements Serializable {	

	/**
	 * Constructor that marks this privilege as part of a PrivilegeSet.
	 * 
	 * @param set the parent PrivilegeSet that holds this privilege.
	 * @param name a name, without any versioning assigned to it.  So vmonitor, not vmonitor_1_1.
	 */
	
	public Privilege(PrivilegeSet set, String name) {
		_parent_set = set;
		_name = name;
	}
	
	
	/**
	 * Constructor that sets the fields and copies this privilege's qualifiers
	 * from the properties.
	 * @param props the set of properties encoding this object's state.
	 * @param set the parent PrivilegeSet that hold this privilege.
	 * @param name identifies the name of the privilege.  There is no versioning on these names.
	 * So we have dgen rather than drgen.
	 */
	
	public Privilege(Properties props, PrivilegeSet set, String name) throws ParseException {
		_parent_set = set;
		_name = name;

		// Copy all qualifiers from the properties object.  The naming format will
		// look like this for an expander named texpander:
		//
		//   texpander.data.users - the default allowed number of users
		//   texpander.data.generator - which generator to use: allocation, expander
	
		String qualifier_prefix = name + QUALIFIER_KEY;
		Enumeration<Object> names = props.keys();
		while (names.hasMoreElements()) {
			String prop_name = (String) names.nextElement();
			if (prop_name.startsWith(qualifier_prefix))
				_qualifiers.put(prop_name, props.get(prop_name).toString());
		}
	}
	
	
	/**
	 * Method that returns the version number of this privilege, as held by the
	 * parent PrivilegeSet.
	 * 
	 * @return the version for the privilege.
	 */
	
	public int getVersion() {
		return _parent_set.getVersion();
	}
	
	
	/**
	 * Method that returns the minimum version needed for a version of the
	 * software to run under this privilege.
	 * @return the minimum version.
	 */
	
	public int getMininumVersion() {
		return _parent_set.getMinimumVersion();
	}
	
	
	/**
	 * Method that returns the name of this privilege, though not the parent's
	 * name.
	 * @return the name of this privilege.
	 */
	
	public String getName() {
		return _name;
	}


	/**
	 * Method that returns a description of this privilege so
	 * that the description does not have to be baked into the code.
	 * @return the description.
	 */

	public String getDescription() {
		return Privileges.getPrivilegeDescription(_name);
	}


	/**
	 * Method that returns true if the privilege is currently within the bounds
	 * for allowed functionality.
	 * 
	 * @return true if the privilege is in a state that will allow the running
	 * software to take certain actions, and false otherwise.
	 */
	
	public boolean isValid() {
		if (isObsolete() || isFutureRestricted() || isExpired() || !isEnabled() || isDeactivated())
			return false;
		return true;
	}
	

	/**
	 * Method that returns true if the parent set reports the privilege as obsolete.
	 * @return true if the Privilege is obsolete.
	 */
	
	public boolean isObsolete() {
		return _parent_set.isObsolete();
	}
	

	/**
	 * Method that returns true if the parent set reports the privilege as
	 * restricted for further use.
     * 
	 * @return true if the Privilege set is future restricted.
	 */
	
	public boolean isFutureRestricted() {
		return _parent_set.isFutureRestricted();
	}
	

	/**
	 * Method that returns true if the privilege has expired.
	 * @return true if the Privilege set reports it has expired.
	 */
	
	public boolean isExpired() {
		return _parent_set.isExpired();
	}
	

	/**
	 * Method that returns true if the privilege is part of a set that has been
	 * deactivated.
	 * @return true if the Privilege set is deactivated.
	 */
	
	public boolean isDeactivated() {
		return _parent_set.isDeactivated();
	}


	/**
	 * Method that provides access to the expiration date set when this privilege
	 * is applied.
	 * @return the expiration date on the privilege.
	 */
	
	public Date getExpiration() {
		return _parent_set.getExpiration();
	}
	
	
	/**
	 * Method that adds a qualifier to this privilege.
	 * @param name the qualifier prefix and name will be prepended to this value 
	 * to get the name to set.
	 * @param value is the value of the qualifier.
	 */
	
	public void addQualifier(String name, String value) {
		_qualifiers.put(getQualifierMapKeyName(name), value);
	}

	
	/**
	 * Method that returns a qualifier value held in a privilege.
	 * 
	 * @param qualifier the name of the qualifier to be returned.  There is no prefix.
	 * The key name, name.data.qualifer, is formed from this.
	 * @return the qualifier value as a String, or null if it does not exist.
	 */
	
	public String getQualifier(String qualifier) {
		return _qualifiers.get(getQualifierMapKeyName(qualifier));
	}


	/**
	 * Method that returns the value of a qualifier as an integer.
	 * @param qualifier the qualifier to look up.
	 * @return the value of the qualifier as an integer, or 0 if the value is
	 * not a number.
	 * @throws IllegalArgumentException thrown if the named qualifier does not exist.
	 */
	
	public int getQualifierInt(String qualifier) throws NumberFormatException {
		String s = _qualifiers.get(getQualifierMapKeyName(qualifier));
		if (s == null)
			throw new IllegalArgumentException("Qualifier '" + qualifier + "' was not found.");

		try {
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e) {
			Debug.log.out("Privilege.getQualifierInt()", e);
			return 0;
		}
	}
	
	
	/**
	 * Method that returns the value of a qualifier as a boolean.
	 * @param qualifier the qualifier to look up.
	 * @return true if the qualifier's value says "true"; false in any other case.
	 * @throws IllegalArgumentException thrown if the named qualifier does not exist.
	 */

	public boolean getQualifierBoolean(String qualifier) {
		String s = _qualifiers.get(getQualifierMapKeyName(qualifier));
		if (s == null)
			throw new IllegalArgumentException("Qualifier '" + qualifier + "' was not found.");

		return Boolean.parseBoolean(s);
	}
	
	
	/**
	 * Method that returns the name which the privilege's provided name is mapped
	 * to within the internal storage map.
	 * @param qualifier the qualifier being used.
	 * @return what the name would be in the programs's properties file.
	 */
	
	private String getQualifierMapKeyName(String qualifier) {
		return _name + QUALIFIER_KEY + qualifier;
	}
	
	
	/**
	 * Method that returns an extended description of this privilege by consulting
	 * the privilege for any qualifiers and by reporting on things like expiration
	 * dates and the like.
	 */
	
	public String getExtendedDescription() {
		String description = getDescription();
		if (description == null)
			return null;
		StringBuilder buffer = new StringBuilder(description);
		
		// If there is a users qualifier, add it.
		int num_vus;
		try {
			num_vus = getQualifierInt("users");
		}
		catch (IllegalArgumentException e) {
			num_vus = 0;
		}
		if (num_vus > 0 && num_vus < Integer.MAX_VALUE) {
			buffer.append(" (");
			buffer.append(num_vus);
			buffer.append(" ");
			buffer.append(TextFactory.getText("Privilege.privilege.vusers"));
			buffer.append(")");
		}
		
		// If the privilege has been disabled.
		if (!isEnabled()) {
			buffer.append(" (");
			buffer.append(TextFactory.getText("Privilege.disabled"));
			buffer.append(')');
		}
		
		// Show privilege expiration status/date
		if (isExpired()) {
			buffer.append(" (");
			buffer.append(TextFactory.getText("Privilege.expired"));
			Date expiration = getExpiration();
			if (expiration != null) {
				buffer.append(' ');
				buffer.append(DateUtil.toDateString(expiration));
			}
			buffer.append(')');
		}
		
		// If the privilege is obsolete.
		if(isObsolete()) {
			buffer.append(" (");
			buffer.append(TextFactory.getText("Privilege.obsolete"));
			buffer.append(')');
		}
		
        // If the privilege has been deactivated.
		if (isDeactivated()) {
			buffer.append(" (");
			buffer.append(TextFactory.getText("Privilege.deactivated"));
			buffer.append(')');
		}
		
		return buffer.toString();
	}
	
	
	/**
	 * Method that returns a multi-line String listed all of the qualifiers stored
	 * within this privilege.
	 * @return the qualifyer list.
	 */
	
	public String getSummary() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(TextFactory.getText("Privilege.summary.name"));
		buffer.append(": ");
		buffer.append(_name);
		
		// If there is a number of virtual users, show it here
		int num_vus;
		try {
			num_vus = getQualifierInt("users");
		}
		catch (IllegalArgumentException e) {
			num_vus = 0;
		}
		if (num_vus > 0) {
			buffer.append(" (");
			buffer.append(num_vus);
			buffer.append(" ");
			buffer.append(TextFactory.getText("Privilege.privilege.vusers"));
			buffer.append(")");
		}

		buffer.append('\n');
		
		if (_qualifiers.size() > 0) {
			Iterator<String> keys = _qualifiers.keySet().iterator();
			while (keys.hasNext()) {
				String name = keys.next();
				String value = _qualifiers.get(name);
				buffer.append(name);
				buffer.append(" = ");
				buffer.append(value);
				buffer.append('\n');
			}
		}
		return buffer.toString();
	}
	

	/**
	 * Quick way to get the enabled state of the privilege in question.  This
	 * does not check for expiration, obsolescence, or any other validation.
	 * @return true if the privilege is enabled and false in any other case.
	 */

	public boolean isEnabled() {
		return _parent_set.isEnabled();
	}


	/**
	 * Method that returns a version descriptor based on a privilege version number.
	 * @param version the version number, an integer.
	 * @return the version descriptor which is the number separated by period.
	 */
	
	public static String getVersionDescriptor(int version) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(version);
		if (buffer.length() < 5)
			buffer.insert(0, "0");

		int index = buffer.length() - 3;
		buffer.insert(index, ".");
		buffer.insert(index - 1, ".");

		return buffer.toString();
	}
	
	
	/**
	 * Method that returns a short version descriptor based on a privilege version number.
	 * @param version the version number, an integer.
	 * @return the version descriptor reflecting the version number.
	 */
	
	public static String getShortVersionDescriptor(int version) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(version);
		if (buffer.length() < 5)
			buffer.insert(0, "0");

		int index = buffer.length() - 3;
		buffer.insert(index - 1, ".");
		buffer.delete(index + 1, buffer.length());

		return buffer.toString();
	}


	/**
	 * Method that saves the qualifiers to a set of properties.
	 * @param props is the set of properties to be written to.
	 */

	public void saveToProperties(PropertyMap props) {
		String prefix = _name + QUALIFIER_KEY;
		for (Map.Entry<String, String> me : _qualifiers.entrySet()) {
			String key = me.getKey();
			if (!key.startsWith(prefix)) {
				Debug.log.out("Privilige.saveToProperties - un-canonicalized qualifier string detected: " + key);
				key = prefix + key;
			}
			props.setString(key, me.getValue());
		}
	}

	
	// The name of the privilege.  This is per privilege, apart from the
	// PrivilegeSet that contains it.
	protected String _name = null;
	
	// The PrivilegeSet that holds this privilege.
	protected PrivilegeSet _parent_set = null;
	
	// Map that stores any number of qualifiers, keyed by name.data.qualifier.
	private HashMap<String, String> _qualifiers = new HashMap<String, String>();
	
	// Standard key name break.
	public static final String QUALIFIER_KEY = ".data.";
	
	// This class's serialization version UID.
	private static final long serialVersionUID = -6371927973591843709L;

}

/*
 * Keeps a map from domain name to its verification code and SSL flag, and converts that map to and
 * from a single string. Each entry is written as name,code,ssl, and the entries are joined by
 * StringUtils.encodeArray. addExportedConfiguration reverses this with decodeArray and a comma
 * tokenizer. DomainOwnershipKey objects are built from the map on each request, so they reflect
 * the domains present at that moment.
 */
package com.dalvinia.net;

import com.dalvinia.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class DomainOwnershipConfiguration implements Serializable
{
    public DomainOwnershipConfiguration()
    {
    }

    public DomainOwnershipConfiguration(String exported_form)
    {
        addExportedConfiguration(exported_form);
    }

    public void addDomain(String name, String code, boolean ssl)
    {
        // Adding a name that already exists replaces its earlier code and flag.
        _domains.put(name, new DomainConfig(code, ssl));
    }

    public String exportToString()
    {
        List<String> domain_strings = new ArrayList<>();
        // Entries follow HashMap iteration order, so the order of the exported string is
        // unspecified.
        for (String name : _domains.keySet()) {
            DomainConfig domain = _domains.get(name);
            StringBuilder builder = new StringBuilder(name);
            builder.append(SEPARATOR);
            builder.append(domain._code);
            builder.append(SEPARATOR);
            builder.append(Boolean.toString(domain._ssl));
            domain_strings.add(builder.toString());
        }
        return StringUtils.encodeArray(domain_strings.toArray(new String[domain_strings.size()]));
    }

    public int getNumberDomains()
    {
        return _domains.size();
    }

    public Set<String> getDomains()
    {
        // This is the map's live key set, so removing a name from it also removes that domain
        // here.
        return _domains.keySet();
    }

    public Set<DomainOwnershipKey> getDomainOwnershipKeys()
    {
        Set<DomainOwnershipKey> keys = new HashSet<>();
        for (String name : _domains.keySet()) {
            keys.add(getDomainOwnershipKey(name));
        }
        return keys;
    }

    public DomainOwnershipKey getDomainOwnershipKey(String domain_name)
    {
        DomainConfig domain = _domains.get(domain_name);
        if (domain == null) {
            return null;
        }

        return new DomainOwnershipKey(domain_name, domain._code, domain._ssl);
    }

    public void addExportedConfiguration(String exported_form)
    {
        if (exported_form == null) return;

        String[] domain_strings = StringUtils.decodeArray(exported_form);
        for (String domain_and_code : domain_strings) {
            StringTokenizer tokenizer = new StringTokenizer(domain_and_code, SEPARATOR);
            // Each entry needs three comma-separated tokens; fewer makes nextToken throw
            // NoSuchElementException. For example, "example.org,abc123,true" gives domain
            // example.org, code abc123 and SSL on.
            String domain = tokenizer.nextToken();
            String code = tokenizer.nextToken();
            // Any token other than "true", in any letter case, yields false.
            boolean ssl = Boolean.parseBoolean(tokenizer.nextToken());
            // Entries merge into the existing map, and an imported name overwrites a domain
            // already present.
            _domains.put(domain, new DomainConfig(code, ssl));
        }
    }


    private Map<String, DomainConfig> _domains = new HashMap<>();
    private String SEPARATOR = ",";

    private static final long serialVersionUID = 0x01L;
}

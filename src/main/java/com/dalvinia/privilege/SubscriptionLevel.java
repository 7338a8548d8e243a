/*
 * Defines subscription tiers, each with five fixed integer limits: URLs, hostnames, simple-test
 * users, complex-test users and price. The getters return these values, and the display name comes
 * from localized text keyed by the constant's name.
 */
package com.dalvinia.privilege;

import com.aldelix.util.TextFactory;

public enum SubscriptionLevel
{
  /**
   * Arguments follow constructor order (URLs, domains, simple users, complex users, price), so
   * FREE allows 10 URLs and 1 domain at price 0.
   */
  FREE(10, 1, 500, 100, 0),
  BASIC(20, 2, 2500, 500, 100),
  DEVELOPER(50, 5, 10000, 1000, 200),
  ADVANCED(100, 10, 25000, 5000, 800),
  PRO(1000,100,250000, 10000, 1400),
  ENTERPRISE(10000, 1000, 1000000, 100000, 2500);
  
  private SubscriptionLevel(int max_urls, int max_domains, int max_users_simple_test, int max_users_complex_test, int price)
  {
    _max_urls = max_urls;
    _max_hosts = max_domains;
    _max_users_simple_test = max_users_simple_test;
    _max_users_complex_test = max_users_complex_test;
    _price = price;
  }
  
  public int getMaxUrls()
  {
    return _max_urls;
  }
  
  public int getMaxHostnames()
  {
    return _max_hosts;
  }
  
  public int getMaxUsersSimpleTest()
  {
    return _max_users_simple_test;
  }
  
  public int getMaxUsersComplexTest()
  {
    return _max_users_complex_test;
  }
  
  public int getPrice()
  {
    return _price;
  }
  
  public String getDisplayName()
  {
    // For PRO the lookup key is SupportType.PRO, the same prefix SupportForm uses.
    return TextFactory.getText("SupportType." + name());
  }
  
  private int _max_urls, _max_hosts;
  private int _max_users_simple_test, _max_users_complex_test;
  private int _price;
}

/*
 * Runs ADUtilSSL's bind and profile lookup against an in-memory UnboundID directory loaded from
 * watchapm.ldif on the test classpath. The directory starts once before the tests and shuts down
 * after them. One test checks a good bind and the attribute map that query_userinfo returns; the
 * other checks the errors for a wrong password, an unknown user and a wrong service-account
 * password.
 */
package nets.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Map;

import javax.naming.AuthenticationException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** ADUtilSSL's calls that KtLdapUtil makes, against UnboundID's in-memory directory loaded with watchapm.ldif. */
public class ADUtilSSLTest {

	static final String HOST = "127.0.0.1", PORT = "10389", BASE = "dc=watchapm,dc=local";
	static final String CONN_ID = "cn=admin,dc=watchapm,dc=local", CONN_PWD = "admin";

	private static InMemoryDirectoryServer directory;

	@BeforeClass
	public static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		// Schema checking is off, so the LDIF entries load whatever their object classes and
		// attributes.
		config.setSchema(null);
		// A plain LDAP listener with no socket factory, on the fixed host and port that every
		// ADUtilSSL call below uses.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(HOST), Integer.parseInt(PORT), null));
		directory = new InMemoryDirectoryServer(config);
		// The true argument clears the directory before the import.
		directory.importFromLDIF(true, ADUtilSSLTest.class.getResource("/watchapm.ldif").getPath());
		directory.startListening();
	}

	@AfterClass
	public static void stopDirectory() {
		directory.shutDown(true);
	}

	@Test
	public void bindsAndReadsTheUserProfile() throws Exception {
		assertTrue(ADUtilSSL.auth_basic_try(HOST, PORT, BASE, "ldapuser1", "Ldap1234!", CONN_ID, CONN_PWD, false));

		Map<?, ?> user = ADUtilSSL.query_userinfo(HOST, PORT, BASE, "ldapuser1", CONN_ID, CONN_PWD, false);
		assertEquals("T", user.get("binding"));
		assertEquals("Lee Directory", user.get("userName"));
		assertEquals("APM Operations", user.get("deptName"));
		assertEquals("IT Division", user.get("agencyName"));
		assertEquals("Garvitix", user.get("companyName"));
		assertEquals("01011112222", user.get("mobile"));
		assertEquals("ldapuser1@watchapm.local", user.get("email"));
	}

	@Test
	public void refusesWrongPasswordUnknownUserAndWrongServiceAccount() throws Exception {
		try {
			ADUtilSSL.auth_basic_try(HOST, PORT, BASE, "ldapuser1", "wrong", CONN_ID, CONN_PWD, false);
			fail();
		} catch (Exception e) {
			// The error text must carry the code data 0005 for a wrong user password; an unknown
			// user must give data 0001 instead.
			assertTrue(e.getMessage(), e.getMessage().contains("data 0005"));
		}
		try {
			ADUtilSSL.query_userinfo(HOST, PORT, BASE, "nobody", CONN_ID, CONN_PWD, false);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("data 0001"));
		}
		try {
			// Here the service account's own password is wrong, and the call must throw a
			// javax.naming AuthenticationException.
			ADUtilSSL.auth_basic_try(HOST, PORT, BASE, "ldapuser1", "Ldap1234!", CONN_ID, "wrong", false);
			fail();
		} catch (AuthenticationException e) {
			// the directory's own refusal of the service account, passed on as it is
		}
	}
}

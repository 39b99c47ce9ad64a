package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elrotro.kh.oper.CaService;
import com.elrotro.kh.oper.CmsKHOper;
import com.o2o.customer.R;

import org.junit.Test;

/** The digital certificate (CertCreateView 141, CertProgressView 150) when the option asks for it. */
public class KhCertTest extends KhTestBase {

	@Test
	public void certificateIsRequestedIssuedAndImported() {
		final String mobile = "13900000071";
		openToLogin();
		CmsKHOper.b_cert = true;
		// the server's step 150 is the certificate
		loginAt(mobile, 150, 141, identity());
		assertTrue(showsText("数字证书申领"));
		ktype(R.id.edit_cert_pass1, "258369");
		ktype(R.id.edit_cert_pass2, "258360");
		ktap(R.id.btn_next);
		assertEquals("两次输入密码不一致!", latestToast());
		ktype(R.id.edit_cert_pass2, "258369");
		ktap(R.id.btn_next);
		waitForView(220);
		assertNotNull(server().customer(mobile).certNo);
		assertTrue(server().funcs().containsAll(java.util.Arrays.asList(2030, 2036)));
		// the imported certificate is the one the server issued
		assertEquals(server().customer(mobile).certNo, CaService.getInstance().getCertInfo(5));
		assertTrue(CaService.getInstance().getSignPacket("text", "258369") != null);
	}
}

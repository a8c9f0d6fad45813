package ralmenix;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// encodes the SQL sent to the web service (AES/CBC, hex text), the service holds the other half
public class MCrypt {

	private static final String d_szIv = "fedcba9876543210";
	private static final String d_szKey = "0123456789abcdef";

	private Cipher m_cipher;

	public MCrypt() throws Exception {
		m_cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The cipher is initialised once. Each doFinal resets it to this state, so every message
		// starts from the same IV.
		m_cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(d_szKey.getBytes("UTF-8"), "AES"), new IvParameterSpec(d_szIv.getBytes("UTF-8")));
	}

	public String encrypt(String strText) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : m_cipher.doFinal(strText.getBytes("UTF-8")))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}

/*
 * Converts RSA keys between key objects, Base64 text and raw bytes, generates 1024-bit key pairs,
 * and encrypts or decrypts one block with RSA/ECB/PKCS1Padding. Failures are caught and printed,
 * and the caller gets null instead of an exception, so every result must be checked for null. The
 * byte-array public-key parser expects bare key bytes and adds its own fixed header, so it does
 * not accept the output of getKeyString.
 */
package com.elrotro.kh.utils;

import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {
	//生成RSA公钥
	public static byte[] getPublicKey(PublicKey key){
		// The returned bytes are the key's own encoding; wrapping them in an X509EncodedKeySpec
		// and reading them back leaves them unchanged.
		byte[] keyBytes = key.getEncoded();
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		return keySpec.getEncoded();
	}
	
	//生成RSA私钥
	public static PrivateKey getPrivateKey(String key){
		PrivateKey privateKey = null;
	    try {
	    	// The text must be Base64 of a PKCS#8 key. For a JCA RSA private key, getEncoded
	    	// produces that form, so getKeyString output of such a key can be read back here.
	    	byte[] keyBytes = Base64.decode(key);
	    	PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
	    	KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	    	privateKey = keyFactory.generatePrivate(keySpec);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return privateKey;
	}
	
	//生成RSA公钥
	public static PublicKey getPublicKey(String key){
    	PublicKey publicKey = null;
		try {
			// The decoded bytes go to the byte-array overload, so they must be bare key bytes
			// without a header, and a decode error also yields null.
			publicKey = getPublicKey(Base64.decode(key));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return publicKey;
	}
	
	//生成RSA公钥
	public static PublicKey getPublicKey(byte[] key){
		try {
			byte[] bX509PubKeyHeader = new byte[] {
					 0x30, (byte) 0x81, (byte) 0x9f, 0x30, 0x0d, 6, 9, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
					 (byte) 0xf7, 0x0d, 1, 1, 1, 5, 0, 3, (byte) 0x81, (byte) 0x8d, 0
			};
			
			// The 22-byte header is placed first, then the key, then two trailing bytes. For a
			// 128-byte key the buffer is 22 + 128 + 2 = 152 bytes.
			byte[] bPubKey = new byte[bX509PubKeyHeader.length + key.length + 2];
			System.arraycopy(bX509PubKeyHeader, 0, bPubKey, 0,
					bX509PubKeyHeader.length);
			System.arraycopy(key, 0, bPubKey, bX509PubKeyHeader.length,
					key.length);
			// These two fixed bytes close the structure after the key. The header's length fields
			// are constant, so the result parses only when the key has the length those fields
			// expect.
			bPubKey[bPubKey.length - 2] = 0x0;
			bPubKey[bPubKey.length - 1] = 0x01;

			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bPubKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			return keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//生成RSA密钥的字符串
	public static String getKeyString(Key key) {
		byte[] keyBytes = key.getEncoded();
		return Base64.encode(keyBytes, 0,keyBytes.length);
	}
	
    /** 
     * 生成RSA的公钥和私钥对 
     * 
     * @return KeyPair 
     */  
    public static KeyPair genKeys(String keyInfo) {
    	KeyPair pair = null;
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
			SecureRandom random = new SecureRandom();
			random.setSeed(keyInfo.getBytes());
			// The size is fixed at 1024 bits, so under PKCS#1 padding each Encrypt call can take
			// at most 128 - 11 = 117 bytes of input. keyInfo must not be null, or getBytes throws
			// before this point.
			keyPairGen.initialize(1024);
			pair = keyPairGen.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return pair;
	}  
      
    /** 
     * 加密 
     * 
     * @param bSource 
     *            需要加密的字节数组 
     * @param key 
     *            公钥 
     * @return 已加密字节数组 
     */  
    public static byte[] Encrypt(byte[] bSource, Key key) {
    	byte[] enBytes = null;
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			// One doFinal handles a single block, with no chunking. Input too long for the key, or
			// any other failure, is caught below and gives null.
			enBytes = c.doFinal(bSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enBytes;
	}  
      
    /** 
     * 解密 
     * 
     * @param bSource 
     *            已加密字节数组 
     * @param key 
     *            私钥 
     * @return 原字节数组 
     */  
    public static byte[] Decrypt(byte[] bSource, Key key) {
    	byte[] plainBytes = null;
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			// The input must be exactly one ciphertext block for the key, for example 128 bytes
			// for a 1024-bit key. A wrong key or bad padding leaves the result null.
			plainBytes = c.doFinal(bSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plainBytes;
	}
}

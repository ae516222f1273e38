/*
 * Builds a JavaMail session from the info's properties, fills a single-recipient HTML message and
 * sends it with Transport.send. Any MessagingException is logged and turned into false.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.MailSenderInfo;

import java.util.Date;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a MailSenderInfo over SMTP, logging in first when it asks for validation.
 */
public class SimpleMailSender {

	/** Sends the content as an HTML mail; true when the server took it. */
	public boolean sendHtmlMail(final MailSenderInfo mailInfo) {
		// With a null authenticator the session sends without logging in; otherwise the anonymous
		// Authenticator supplies the user name and password when JavaMail needs credentials.
		Authenticator authenticator = null;
		if (mailInfo.isValidate()) {
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
				}
			};
		}
		// Session.getInstance builds a new session on every call, so the properties of one send do
		// not carry into the next.
		Session session = Session.getInstance(mailInfo.getProperties(), authenticator);
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(mailInfo.getFromAddress()));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
			// Subject and body are both declared UTF-8, so non-ASCII text is encoded consistently.
			message.setSubject(mailInfo.getSubject(), "utf-8");
			message.setSentDate(new Date());
			message.setContent(mailInfo.getContent(), "text/html; charset=utf-8");
			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			L.e("SimpleMailSender", "sendHtmlMail: " + e);
			return false;
		}
	}
}

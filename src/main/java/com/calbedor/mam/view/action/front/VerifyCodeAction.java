/*
 * Makes a fresh numeric code for each request and stores it in the session before drawing it. The
 * code is drawn as seven-segment bars over six random noise lines on a white image, then written
 * as a PNG with caching disabled. Returning null tells Spring the response is already complete.
 */
package com.calbedor.mam.view.action.front;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * description: 评论表单的验证码图片. 随机4位数字, 写入会话属性 verifyCode (CommentAction.send 读取并比对),
 * 以七段笔画画成PNG (不依赖字体).
 */
public class VerifyCodeAction implements Controller {

	/**
	 * This count sets both the number of digits and the image width.
	 */
	private static final int LENGTH = 4;
	/** 七段笔画 a b c d e f g 依次对应的位, 按数字 0-9 */
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
	/**
	 * One generator draws the digits, the noise colours and positions, and each digit's vertical
	 * jitter.
	 */
	private final Random random = new SecureRandom();

	@Override
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			code.append(random.nextInt(10));
		}
		// Stored before the image is written, so the session holds the code even if writing the
		// PNG fails.
		request.getSession().setAttribute("verifyCode", code.toString());

		// Each digit gets an 18-pixel slot plus 8 pixels of margin: 4 digits give an 80 by 30
		// image.
		BufferedImage image = new BufferedImage(LENGTH * 18 + 8, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < 6; i++) {
			// Colour channels below 200 keep the noise lines visibly darker than the white
			// background.
			g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			g.drawLine(random.nextInt(image.getWidth()), random.nextInt(30), random.nextInt(image.getWidth()), random.nextInt(30));
		}
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < LENGTH; i++) {
			// Digit i is drawn at x = 6 + 18i with y between 4 and 6. A 20-pixel-tall digit
			// therefore ends by row 26 inside the 30-pixel height.
			drawDigit(g, code.charAt(i) - '0', 6 + i * 18, 4 + random.nextInt(3));
		}
		g.dispose();

		response.setContentType("image/png");
		response.setHeader("Cache-Control", "no-cache");
		ImageIO.write(image, "png", response.getOutputStream());
		return null;
	}

	/** 数字 10 宽 20 高, 左上角在 (x, y) */
	private static void drawDigit(Graphics2D g, int digit, int x, int y) {
		// Bit i of the mask selects bars[i], so bars must list the seven bars in the same segment
		// order as SEGMENTS.
		int s = SEGMENTS[digit];
		// Each bar is x, y, width, height: vertical bars are 2 wide and 10 tall, horizontal bars
		// 10 wide and 2 tall.
		int[][] bars = { { x, y, 10, 2 }, { x + 8, y, 2, 10 }, { x + 8, y + 10, 2, 10 }, { x, y + 18, 10, 2 },
				{ x, y + 10, 2, 10 }, { x, y, 2, 10 }, { x, y + 9, 10, 2 } };
		for (int i = 0; i < bars.length; i++) {
			if ((s & (1 << i)) != 0) {
				g.fillRect(bars[i][0], bars[i][1], bars[i][2], bars[i][3]);
			}
		}
	}
}

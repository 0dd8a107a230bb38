/*
 * Regex helpers for HTML strings with no shared state. Three methods match an opening tag whose
 * name is followed by whitespace, walk the matches with find, and rebuild the text with
 * appendReplacement and appendTail. The fourth collects whole img tags that carry a src. Matching
 * is case-sensitive, and the two image helpers first turn "<IMG" into "<img".
 */
package com.alnedex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlFilterUtil {
	 /**
	  *
	  * 将含有HTML标签的字符串中的指定标签的指定属性的属性值取出，并替换成另外的标签属性内容。
	  *
	  * @param str 包含html标签的字符串
	  * @param beforeTag 标签
	  * @param tagAttrib 属性
	  * @param startTag 属性在之前的内容
	  * @param endTag 属性之后的内容
	  * @return 新的HTML字符串
	  */
	 public static String replaceHtmlTag(String str, String beforeTag, String tagAttrib,
	   String startTag, String endTag) {

		 // Group 1 takes everything between the tag name and the closing >, and the attribute is
		 // looked for only inside that text; a bare tag such as <a> with no whitespace after the
		 // name is not matched.
		 String regxpForTag = "<\\s*" + beforeTag + "\\s+([^>]*)\\s*>";
		 String regxpForTagAttrib = tagAttrib + "=\"([^\"]+)\"";
		 Pattern patternForTag = Pattern.compile(regxpForTag);
		 Pattern patternForAttrib = Pattern.compile(regxpForTagAttrib);
		 Matcher matcherForTag = patternForTag.matcher(str);
		 StringBuffer sb = new StringBuffer();
		 boolean result = matcherForTag.find();
		 while (result) {
			 StringBuffer sbreplace = new StringBuffer();
			 Matcher matcherForAttrib = patternForAttrib.matcher(matcherForTag.group(1));
			 if (matcherForAttrib.find()) {
				 // Only the first occurrence of the attribute is used, and this matcher gets no
				 // appendTail, so sbreplace keeps the text before the attribute plus the new text
				 // and drops what follows; with attribute src, "[" and "]", group 1 'alt=""
				 // src="p.jpg" w=1' gives 'alt="" [p.jpg]', which then replaces the whole tag.
				 matcherForAttrib.appendReplacement(sbreplace, Matcher.quoteReplacement(startTag
						 + matcherForAttrib.group(1) + endTag));
			 }
			 // If the attribute is absent, the buffer is empty and the whole tag is removed.
			 // The new text is taken literally, $ and backslash included.
			 matcherForTag.appendReplacement(sb, Matcher.quoteReplacement(sbreplace.toString()));
			 result = matcherForTag.find();
		 }
		 matcherForTag.appendTail(sb);
		 return sb.toString();
	}

	/**
	 * 通过正则表达式.替换HTML字符标签内容(标签内容可进行处理)。
	 * @param str html的字符正文
	 * @param tag 切割此标签
	 * @param newStr 替换成新的字符内容
	 * @return  转化后的字符内容
	 */
	public static String fiterHtmlTag(String str, String tag,String newStr) {

		// Only matching opening tags are replaced; closing tags and the content between them are
		// kept.
		String regxp = "<\\s*" + tag + "\\s+([^>]*)\\s*>";
		Pattern pattern = Pattern.compile(regxp);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();

		while (result) {
			// newStr is used as a replacement pattern, so $1 in it inserts the tag's attribute
			// text, and a lone $ or backslash makes appendReplacement throw.
			matcher.appendReplacement(sb, newStr);
			result = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 将HTML字符串中的指定标签依次替换成占位注释 &lt;!--IMG#序号--&gt;，序号从0开始.
	 *
	 * @param str 包含html标签的字符串
	 * @param tag 标签前缀
	 * @param index 不使用，序号总是从0开始
	 *
	 * @return 替换后的字符内容. <br>
	 */
	public static String fiterHtmlTag(String str, String tag,int index) {

		String temp = "";
		// Only the exact upper-case prefix is folded, so a mixed-case tag such as <Img is left as
		// it is.
		if (str.indexOf("<IMG") != -1) {
			temp = str.replaceAll("<IMG", "<img");
		} else {
			temp = str;
		}
		String regxp = "<\\s*" + tag + "\\s+([^>]*)\\s*>";
		Pattern pattern = Pattern.compile(regxp);
		Matcher matcher = pattern.matcher(temp);
		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();
		// The passed index is overwritten here, so numbering always starts at 0: three matching
		// tags become <!--IMG#0-->, <!--IMG#1--> and <!--IMG#2-->.
		index = 0;

		while (result) {
			matcher.appendReplacement(sb, "<!--IMG#"+(index++)+"-->");
			result = matcher.find();
		}
		matcher.appendTail(sb);

		return sb.toString();
	}

	/**
	 * 抽取HTML字符串中的特定标签
	 * @param str html数据
	 * @return 标签内容列表
	 */
	public static List<String> fetchImagSrc(String str){

		String temp = "";
		if (str.indexOf("<IMG") != -1) {
			temp = str.replaceAll("<IMG", "<img");
		} else {
			temp = str;
		}
		List<String> strList=new ArrayList<String>(5);

		// The src value may be in single or double quotes; an img tag without src is not
		// collected.
		String regxp ="<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

		Pattern pattern = Pattern.compile(regxp);
		Matcher matcher = pattern.matcher(temp);
		boolean result = matcher.find();

		while (result) {
			// group() adds the whole matched tag, not only the src value held in group 1.
			strList.add(matcher.group());
			result = matcher.find();
		}

		return strList;
	}
	
	// 测试方法。
	public static void main(String[] args) {
		String str = "<P>　　<CENTER><img alt=\"\" src=\"http://img.example/flyshare/upload/rssimg/20131230/4778789386428512.jpg?370*500\" width=370 height=500></CENTER><P></P><P>　　乔峰版(查看高清组图)</P><P>　　搜狐娱乐讯由搜狐畅游出品，人气型男钟汉良主演的微电影《新天龙八部》，目前暂定于2014年1月正式上映。日前，在相继曝出“姐妹版海报以及一组最新剧照之后，片方再打“男神牌，曝出一组钟汉良片中定妆照，引来众多网友及粉丝的热烈追捧。早在12月22日，同样由钟汉良扮演的电视剧版《新天龙八部》便已在湖南卫视展开全面首播，然而自播出之日起，该剧始终饱受争议，尽管有“人气王钟汉良坐镇，但其故事情节及视觉特效等诸多元素却也均受到了网友们的猛烈吐槽。因此，由全新制作班底、全新拍摄技术，以及全新故事内容构建而成的微电影版《新天龙八部》，在此时也就更加受到了人们的关注。此番曝出的钟汉良个人定妆照，萧峰的造型沿用了搜狐畅游旗下同名网游华丽、精致的视觉风格，将一代豪侠萧峰的形象设计得更加具备力量感与偶像气质。该版定妆照结合《天龙八部》剧情，特分成了“乔峰版与“萧峰版两大主题，两种主题无论在人物气质还是角色造型上都截然相反，大有“冰火两重天的感觉。</P><P>　　电影版剧情萧峰或将“分裂型男钟汉良“怎么变都有型</P><P>　　此次电影版《新天龙八部》又号称“天龙续集，故事承接金庸先生武侠小说《天龙八部》结局，于小说之外另辟蹊径，架空出了一段令人意想不到的故事。据片方透露，微电影当中的故事将更加黑暗，篇幅布局也将更加扑朔迷离，而“死而复生的大侠萧峰则将面临着一次足以令自己“崩溃乃至“分裂的人性大考验。而今番曝出的这组定妆照也似乎与片方这一说法暗合，定妆照中“乔峰版与“萧峰版两个主题，将处在不同人生阶段，两个不同风格、不同气质的萧峰完全展示了出来。“乔峰版定妆照，由于此时的人物尚未名声显赫的丐帮帮主，且有阿朱相伴，整体风格看上去大气冷静，不失“侠者风采，甚至颇有几分“柔情似水的感觉，其造型穿着与背景图也以灰蓝色为主;而“萧峰版中，人物造型则是一副“其疾如风，侵掠如火的霸气形象，红色的穿着与背景色，配以极具力量感的动作造型，与当时萧峰“重情重义的末路英雄气质极为吻合。值得一提的是，萧峰的扮演者钟汉良在这组“冰火两重天的定妆照中也堪称游刃有余，一贯善演武侠的他不仅“要冰得冰，要火得火，人物气质转换之得心应手也令人不得不佩服他的演技。而无论人物气质如何改变，“男神都始终“型男范儿十足这一点，也被不少网友笑称简直是“怎么变都有型。</P><P>　　全新团队打造“不一样的天龙片方称制作“完全电影级标准</P><P>　　与备受人们吐槽的电视剧版《新天龙八部》不同，此番由搜狐畅游出品的同名微电影采用了全新的制作班底，不仅故事上进行了大胆的突破与尝试，拍摄技术也十分精良。据片方介绍，此次的微电影版《新天龙八部》在制作方面“完全按照电影级别的标准要求自己，无论是拍摄用机器、现场灯光、服化道筹备，还是后期特效，都堪称精益求精，力求向观众展现出一个“不一样的天龙。而钟汉良的倾情出演，更是为本片增色不少。究竟他所扮演的萧峰在这部影片中又将面临着怎样的人性考验，一代豪侠又将如何勘破重重迷局，2014年1月，微电影版《新天龙八部》都将为我们一一揭晓。</P>";
		// The sample holds one img tag, which becomes <!--IMG#0-->; the rest of the text prints
		// unchanged.
		String ss = HtmlFilterUtil.fiterHtmlTag(str,"img",0);
		System.out.println(ss);
	}
}

/*
 * Resolves which advertisement a course should show. The course's company, ad_type, ratio and
 * unit_id fields are lists separated by " | ", and entry i of each list together describes one ad.
 * findAd and pickBanner load the course, turn those parallel lists into AdBean objects through
 * their own parser, and then choose from them. findAd matches an exact type and company.
 * pickBanner makes a weighted random choice among banner entries and falls back to a built-in
 * AdMob banner.
 */
package com.mirefen.voca.jap.test.start.ad;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.bean.settings.AdBean;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;

import java.util.ArrayList;

public class AdManager {
    /**
     * Looks up the ad of the given company and type among the course's ads of that type.
     * @param context
     * @param courseId
     * @param company
     * @param adType
     * @return the last matching ad, or null if none matches
     */
    public static AdBean findAd(Context context, int courseId, String company, String adType) {
        // Stays null when the course does not load or no entry matches.
        AdBean adBean = null;
        CourseBean courseBean = CourseRepository.loadCourse(context, courseId);
        if(courseBean != null ) {
            ArrayList<AdBean> adBeans = parseAds(courseBean, adType);
            for (int i = 0; i < adBeans.size(); i++) {
                // The loop keeps going after a hit, so if the same company and type appear twice,
                // the later entry wins. A null company argument throws NullPointerException here.
                if(company.equals(adBeans.get(i).getCompany()) && adType.equals(adBeans.get(i).getAdType())) {
                    adBean = adBeans.get(i);
                }
            }
        }

        return adBean;
    }

    private static ArrayList<AdBean> parseAds(CourseBean courseBean, String adType) {
        String[] companys =  new String[0];
        String[] adTypes =  new String[0];
        String[] ratios =  null;
        String[] unitIds =  new String[0];

        ArrayList<AdBean> adBeans = new ArrayList<AdBean>();
        // The split pattern needs a space on both sides of the bar, so "a|b" stays a single entry.
        if(courseBean.getCompany() != null) {
            companys = courseBean.getCompany().split(" \\| ");
        }
        if(courseBean.getAd_type() != null) {
            adTypes = courseBean.getAd_type().split(" \\| ");
        }
        if(courseBean.getRatio() != null) {
            // Ratio is optional. When it is null or empty, ratios stays null and no ratio is set
            // on the beans.
            if(courseBean.getRatio() != null) if(!"".equals(courseBean.getRatio())) {
                ratios = courseBean.getRatio().split(" \\| ");
            }
        }
        // unit_id is split without a null check, so the course must supply it.
        unitIds = courseBean.getUnit_id().split(" \\| ");

        // The company count drives the loop. The type, ratio and unit lists need at least as many
        // entries, or an ArrayIndexOutOfBoundsException is thrown, and each ratio entry must parse
        // as an int.
        for(int i=0;i<companys.length;i++) {
            String loadedAdType = adTypes[i].trim();
            if(adType.equals( loadedAdType )) {
                AdBean adBean = new AdBean();
                adBean.setCompany(companys[i].trim());
                adBean.setAdType(adTypes[i].trim());
                if(ratios!=null) {
                    adBean.setRatio(Integer.parseInt(ratios[i].trim()));
                }
                adBean.setUnitId(unitIds[i].trim());
                adBeans.add(adBean);
            }
        }

        return adBeans;
    }

    /**
     * Picks one of the course's banner ads at random, weighted by ratio.
     * Falls back to a default AdMob banner.
     * @param context
     * @param courseId
     * @return
     */
    public static AdBean pickBanner(Context context, int courseId ) {
        AdBean adBean = null;
        ArrayList<AdBean> parsedBeans= parseBannerAds(CourseRepository.loadCourse(context, courseId));
        // This default is returned when the course yields no banner entries or the weighted pick
        // finds no hit.
        adBean = new AdBean();
        adBean.setCompany("admob");
        adBean.setAdType("banner");
        adBean.setRatio(100);
        adBean.setUnitId("ca-app-pub-0000000000000000/0000000000");

        if(parsedBeans.size()>0) {
            // Cumulative weighting: with ratios 30 and 70 the sum is 100, and a draw of 45 passes
            // the first entry (45 < 30 fails) and picks the second (45 < 100).
            int sum = sumRatios(parsedBeans);
            int rnd = TestQuestionFactory.randomIndex(sum);

            int ratioSum = 0;
            for (int i = 0; i < parsedBeans.size(); i++) {
                ratioSum += parsedBeans.get(i).getRatio();
                if (rnd < ratioSum) {
                    adBean = parsedBeans.get(i);
                    return adBean;
                }
            }
        }
        return adBean;
    }

    private static ArrayList<AdBean> parseBannerAds(CourseBean courseBean) {
        ArrayList<AdBean> parsedBeans = new ArrayList<AdBean>();

        if(courseBean != null) {
            // Unlike parseAds, company and ad_type are split without null checks here, so a loaded
            // course must have both.
            String[] companys = courseBean.getCompany().split(" \\| ");
            String[] adTypes = courseBean.getAd_type().split(" \\| ");
            String[] ratios = null;
            if(courseBean.getRatio() != null) if(!"".equals(courseBean.getRatio())) {
                ratios = courseBean.getRatio().split(" \\| ");
            }
            String[] unitIds = courseBean.getUnit_id().split(" \\| ");

            for(int i=0;i<companys.length;i++) {
                // Uses a substring test, so any type text containing "banner" counts, not only an
                // exact "banner".
                if( adTypes[i].trim().contains("banner") ) {
                    AdBean adBean = new AdBean();
                    adBean.setCompany(companys[i].trim());
                    adBean.setAdType(adTypes[i].trim());
                    if(ratios!=null) {
                        adBean.setRatio(Integer.parseInt(ratios[i].trim()));
                    }
                    adBean.setUnitId(unitIds[i].trim());
                    parsedBeans.add(adBean);
                }
            }
        }
        return parsedBeans;
    }

    private static int sumRatios(ArrayList<AdBean> adBeans) {
        int sum = 0;
        for(int i=0;i<adBeans.size();i++) {
            sum += adBeans.get(i).getRatio();
        }
        return sum;
    }
}

INSERT IGNORE INTO `app` (`id`, `app_id`, `code`, `name`, `create_time`, `update_time`)
VALUES ('demo', 'demo', 'demo', 'Demo alumni association', NOW(), NOW());

INSERT IGNORE INTO `business_card_style_template` (`id`, `app_id`, `sort_number`, `code`, `name`, `visibility`, `create_time`, `update_time`)
VALUES ('demo-style-a', 'demo', 100, 'a', '默认样式a', 'public', NOW(), NOW()),
       ('demo-style-b', 'demo', 90, 'b', '默认样式b', 'public', NOW(), NOW()),
       ('demo-style-c', 'demo', 80, 'c', '默认样式c', 'public', NOW(), NOW()),
       ('demo-style-d', 'demo', 70, 'd', '默认样式d', 'public', NOW(), NOW());

-- the platform: its admin keeps the rows shared by every app (appId "0": the mini-program menu,
-- page titles, search modules)
INSERT IGNORE INTO `app` (`id`, `app_id`, `code`, `name`, `create_time`, `update_time`)
VALUES ('0', '0', 'platform', 'Platform', NOW(), NOW());

-- member, authority and WeChat (issue 4): the demo admin (password demo123), the demo
-- mini-program (its WeChat calls go to the stand-in) and its notice templates
INSERT IGNORE INTO `sys_account` (`id`, `app_id`, `username`, `password`, `name`, `create_time`, `update_time`)
VALUES ('demo-admin', 'demo', 'admin', '$2a$10$dgkFc41/3l8njkG.MF2Cbet68yxmr./6qFfjjXYoZFIzCCvmugt96', 'Demo admin', NOW(), NOW());

INSERT IGNORE INTO `wx_app` (`id`, `app_id`, `service_type`, `wx_app_id`, `wx_app_secret`, `name`, `logo_url`, `create_time`, `update_time`)
VALUES ('demo-mini-program', 'demo', 1, 'wxdemo0000000000', 'demo-secret', 'Demo alumni association', 'http://localhost/logo.png', NOW(), NOW());

INSERT IGNORE INTO `wx_msg_template` (`id`, `app_id`, `service_type`, `template_key`, `template_id`, `keywords`, `create_time`, `update_time`)
VALUES ('demo-tpl-register', 'demo', 1, 'REGISTER', 'demo-register', 'name=thing1,time=time2', NOW(), NOW()),
       ('demo-tpl-publish', 'demo', 1, 'INFORMATION_PUBLISH_RESULT', 'demo-publish', 'title=thing1,content=thing2,time=time3,remark=thing4', NOW(), NOW()),
       ('demo-tpl-comment', 'demo', 1, 'COMMENT_SUCCESS', 'demo-comment', 'content=thing1,time=time2', NOW(), NOW()),
       ('demo-tpl-commented', 'demo', 1, 'INFORMATION_BE_COMMENTED', 'demo-commented', 'content=thing1,time=time2', NOW(), NOW()),
       ('demo-tpl-reply', 'demo', 1, 'COMMENT_REPLY', 'demo-reply', 'content=thing1,time=time2', NOW(), NOW()),
       ('demo-tpl-audit', 'demo', 1, 'AUDIT_RESULT', 'demo-audit', 'title=thing1,auditResult=phrase2,content=thing3,time=time4', NOW(), NOW()),
       ('demo-tpl-praise', 'demo', 1, 'INFORMATION_PRAISE', 'demo-praise', 'title=thing1,time=time2', NOW(), NOW()),
       ('demo-tpl-report', 'demo', 1, 'REPORT_DEAL', 'demo-report', 'reportReason=thing1,time=time2,result=phrase3,remark=thing4', NOW(), NOW()),
       ('demo-tpl-pay', 'demo', 1, 'PAY_SUCCESS', 'demo-pay', 'payType=thing1,amount=amount2,time=time3,payStatus=phrase4', NOW(), NOW());

-- the demo app's settings that the member pages and the admin read (issue 4)
INSERT IGNORE INTO `config` (`id`, `app_id`, `type`, `key`, `name`, `value`, `show_type`, `seq_num`, `is_visible`, `create_time`, `update_time`)
VALUES ('demo-config-verify-type', 'demo', 0, 'verify_type', '验证方式', '1', 0, 0, 1, NOW(), NOW()),
       ('demo-config-coweb-check', 'demo', 0, 'coweb_check', '注册方式', '2', 0, 0, 1, NOW(), NOW()),
       ('demo-config-open-register', 'demo', 0, 'open_register', '开放注册', '1', 0, 0, 1, NOW(), NOW()),
       ('demo-config-need-audit', 'demo', 0, 'is_need_audit', '注册审核', '0', 0, 0, 1, NOW(), NOW()),
       ('demo-config-trade', 'demo', 0, 'trade', '行业', 'IT_Finance_Education', 1, 0, 1, NOW(), NOW()),
       ('demo-config-hot-city', 'demo', 0, 'hot_city', '热门城市', 'Beijing_Shanghai_Guangzhou', 1, 0, 1, NOW(), NOW()),
       ('demo-config-navigation', 'demo', 0, 'navigation_bar', '导航栏', 'home_contacts_information_mine', 0, 0, 1, NOW(), NOW()),
       ('demo-config-profession', 'demo', 0, 'profession', '专业', 'Engineering_Economics', 0, 0, 1, NOW(), NOW()),
       ('demo-config-membership-amount', 'demo', 0, 'membership_amount', '会费', '10000', 0, 0, 1, NOW(), NOW()),
       ('demo-config-privilege', 'demo', 0, 'privilege', '会员权益', 'Alumni card_Library access', 0, 0, 1, NOW(), NOW());

-- posts (issue 5): heat scores of a praise, visit, comment and share; the reports that hide a post;
-- the reasons offered to a reporter; a sensitive word
INSERT IGNORE INTO `config` (`id`, `app_id`, `type`, `key`, `name`, `value`, `show_type`, `seq_num`, `is_visible`, `create_time`, `update_time`)
VALUES ('demo-config-heat-rate', 'demo', 0, 'heat_rate', '热度分值', '2_1_3_2', 0, 0, 1, NOW(), NOW()),
       ('demo-config-report-limit', 'demo', 0, 'be_report_upper_limit', '被举报上限', '5', 0, 0, 1, NOW(), NOW()),
       ('demo-config-report-options', 'demo', 0, 'report_options', '举报选项', '垃圾广告_色情低俗_人身攻击_其他', 1, 0, 1, NOW(), NOW());
INSERT IGNORE INTO `sensitive_word` (`id`, `app_id`, `word`, `create_time`, `update_time`)
VALUES ('demo-sensitive-word', 'demo', '违禁词', NOW(), NOW());

-- outside services: the demo app's merchant account for its mini-program (WeChat Pay, through
-- the stand-in gateway), and its SMS account (sdkAppId_appKey_templateId_minutes)
INSERT IGNORE INTO `wxpay_config` (`id`, `app_id`, `code`, `mch_id`, `mch_key`, `mch_type`, `create_time`, `update_time`)
VALUES ('demo-wxpay', 'demo', 'WECHAT', '1900000109', 'demo0merchant0key0for0the0stand0', 1, NOW(), NOW());
INSERT IGNORE INTO `config` (`id`, `app_id`, `type`, `key`, `name`, `value`, `show_type`, `seq_num`, `is_visible`, `create_time`, `update_time`)
VALUES ('demo-config-sms', 'demo', 0, 'verification_code_msg_config', '短信验证码', '1400000001_demo0sms0app0key_100001_5', 0, 0, 0, NOW(), NOW());

-- activity, course and mall modules: one of each for the demo app (their admin pages are not part of this program)
-- its check-in is on (also in a database seeded before) and open from now until the day ends,
-- so a paid sign-up is checked in at once
INSERT INTO `activity` (`id`, `app_id`, `title`, `info`, `address`, `start_time`, `end_time`, `type`, `status`, `is_release`, `is_enable_comment`, `is_enable_comment_audit`, `is_enable_fee`, `is_enable_checkin`, `create_time`, `update_time`)
VALUES ('demo-activity', 'demo', 'Alumni homecoming', 'A day on campus', 'Main hall', '2099-10-01 09:00:00', '2099-10-01 17:00:00', 1, 1, 1, 1, 0, 1, 1, NOW(), NOW())
ON DUPLICATE KEY UPDATE `is_enable_checkin` = 1;
INSERT IGNORE INTO `checkin_setting` (`id`, `app_id`, `source_id`, `checkin_start_time`, `checkin_end_time`, `create_time`, `update_time`)
VALUES ('demo-activity-checkin', 'demo', 'demo-activity', NOW(), '2099-10-01 17:00:00', NOW(), NOW());
INSERT IGNORE INTO `activity_sign_setting` (`id`, `app_id`, `activity_id`, `sign_num`, `pre_sign_num`, `sign_limit`, `sign_scope`, `create_time`, `update_time`)
VALUES ('demo-activity-sign', 'demo', 'demo-activity', 0, 0, 100, 1, NOW(), NOW());
INSERT IGNORE INTO `activity_fee` (`id`, `app_id`, `activity_id`, `name`, `price`, `create_time`, `update_time`)
VALUES ('demo-activity-fee', 'demo', 'demo-activity', 'Ticket', 5000, NOW(), NOW());
INSERT IGNORE INTO `course` (`id`, `app_id`, `title`, `info`, `type`, `is_release`, `is_enable_comment_audit`, `create_time`, `update_time`)
VALUES ('demo-course', 'demo', 'Alumni finance course', 'Four evenings', 1, 1, 0, NOW(), NOW());
INSERT IGNORE INTO `product` (`id`, `app_id`, `name`, `price`, `sales_qty`, `is_on_sale`, `create_time`, `update_time`)
VALUES ('demo-product', 'demo', 'Alumni scarf', 8800, 3, 1, NOW(), NOW());
INSERT IGNORE INTO `wx_msg_template` (`id`, `app_id`, `service_type`, `template_key`, `template_id`, `keywords`, `create_time`, `update_time`)
VALUES ('demo-tpl-checkin', 'demo', 1, 'CHECKIN_RESULT', 'demo-checkin', 'title=thing1,time=time2,status=phrase3', NOW(), NOW());

-- post types offered to a member (/api/v1/informationType/get), the switch of /api/v1/myConfig/isOpenJieLong,
-- one displayed single content and a small category tree
INSERT IGNORE INTO `config` (`id`, `app_id`, `type`, `key`, `name`, `value`, `show_type`, `seq_num`, `is_visible`, `create_time`, `update_time`)
VALUES ('demo-config-information-type', 'demo', 0, 'information_type', '资讯类型', 'News_Jobs_Events', 1, 0, 1, NOW(), NOW()),
       ('demo-config-jielong', 'demo', 0, 'isOpenJieLong', '接龙', '1', 0, 0, 1, NOW(), NOW());
INSERT IGNORE INTO `single_content` (`id`, `app_id`, `title`, `content`, `is_display`, `is_enable_comment_audit`, `create_time`, `update_time`)
VALUES ('demo-single-content', 'demo', 'About the association', '<p>Founded by the alumni, for the alumni.</p>', 1, 0, NOW(), NOW());
INSERT IGNORE INTO `category` (`id`, `app_id`, `type`, `parent_id`, `name`, `seq_num`, `create_time`, `update_time`)
VALUES ('demo-category-news', 'demo', 1, '0', 'News', 1, NOW(), NOW()),
       ('demo-category-campus', 'demo', 1, 'demo-category-news', 'Campus', 1, NOW(), NOW()),
       ('demo-category-careers', 'demo', 1, 'demo-category-news', 'Careers', 2, NOW(), NOW());
-- two member levels: the council level is ordered for its fee (cents), the other is free
INSERT IGNORE INTO `member_level` (`id`, `app_id`, `name`, `fee`, `create_time`, `update_time`)
VALUES ('demo-level-member', 'demo', 'Member', NULL, NOW(), NOW()),
       ('demo-level-council', 'demo', 'Council member', 20000, NOW(), NOW());

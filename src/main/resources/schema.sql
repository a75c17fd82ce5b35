CREATE TABLE IF NOT EXISTS `app` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `code` VARCHAR(64) NOT NULL,
  `name` VARCHAR(128),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  UNIQUE KEY `uk_app_code` (`code`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_poster` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `url` VARCHAR(1024),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_poster_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_style_template` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `sort_number` INT,
  `code` VARCHAR(32),
  `name` VARCHAR(64),
  `visibility` VARCHAR(32),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_style_template_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

-- base module (config, content, comments, praises, shares, counters, sign-ups, check-ins,
-- attachments, tags, categories, file servers) and coweb's settings, menus, search modules,
-- welfare, yellow pages, donations and card backgrounds
CREATE TABLE IF NOT EXISTS `config` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `type` INT,
  `key` VARCHAR(128),
  `name` VARCHAR(128),
  `value` TEXT,
  `default_value` TEXT,
  `show_type` INT,
  `description` VARCHAR(512),
  `seq_num` SMALLINT,
  `is_visible` TINYINT(1),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_config_app_key` (`app_id`, `key`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `content` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `content` MEDIUMTEXT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `comment` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `source_type` INT,
  `member_id` VARCHAR(64),
  `open_id` VARCHAR(128),
  `parent_id` VARCHAR(64),
  `content` TEXT,
  `audit_status` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_comment_source` (`source_id`),
  KEY `idx_comment_parent` (`parent_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `praise` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `source_type` INT,
  `member_id` VARCHAR(64),
  `open_id` VARCHAR(128),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_praise_source` (`source_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `share` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `source_type` INT,
  `member_id` VARCHAR(64),
  `open_id` VARCHAR(128),
  `url` VARCHAR(1024),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_share_source` (`source_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `source_data` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `source_type` INT,
  `title` VARCHAR(512),
  `praise_quantity` INT NOT NULL DEFAULT 0,
  `visit_quantity` INT NOT NULL DEFAULT 0,
  `comment_quantity` INT NOT NULL DEFAULT 0,
  `share_quantity` INT NOT NULL DEFAULT 0,
  `heat_rate` INT NOT NULL DEFAULT 0,
  `lock_version` INT NOT NULL DEFAULT 0,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_source_data_source` (`source_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `single_content` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `title` VARCHAR(256),
  `img_url` VARCHAR(1024),
  `content` MEDIUMTEXT,
  `category_id` VARCHAR(64),
  `is_display` TINYINT(1),
  `is_enable_comment_audit` TINYINT(1),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_single_content_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `sign` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `source_type` INT,
  `status` INT,
  `price` INT,
  `pay_amount` INT,
  `amount` INT,
  `pay_time` DATETIME,
  `is_pay` TINYINT(1),
  `first_checkin_time` DATETIME,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_sign_source` (`source_id`),
  KEY `idx_sign_member` (`member_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `sign_data` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `sign_id` VARCHAR(64),
  `data_id` VARCHAR(64),
  `field_name` VARCHAR(128),
  `value` TEXT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_sign_data_sign` (`sign_id`),
  KEY `idx_sign_data_data` (`data_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `checkin` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `proxy_member_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `source_type` INT,
  `check_way` INT,
  `checkin_setting_id` VARCHAR(64),
  `checkin_time` DATETIME,
  `sign_id` VARCHAR(64),
  `data_id` VARCHAR(64),
  `is_late` TINYINT(1),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_checkin_source` (`source_id`),
  KEY `idx_checkin_sign` (`sign_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `checkin_setting` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `checkin_start_time` DATETIME,
  `checkin_end_time` DATETIME,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_checkin_setting_source` (`source_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `attachment` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `category_id` VARCHAR(64),
  `name` VARCHAR(256),
  `href` VARCHAR(1024),
  `url` VARCHAR(1024),
  `note` VARCHAR(1024),
  `seq_num` INT,
  `file_size` BIGINT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_attachment_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `tag` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `code` VARCHAR(128),
  `info` TEXT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_tag_app_code` (`app_id`, `code`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `category` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `type` INT,
  `store_id` VARCHAR(64),
  `parent_id` VARCHAR(64),
  `name` VARCHAR(128),
  `seq_num` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_category_app_type` (`app_id`, `type`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `file_server` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `host` VARCHAR(512),
  `bucket` VARCHAR(128),
  `region` VARCHAR(64),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_file_server_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_contacts_setting` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `field_name` VARCHAR(64),
  `field_id` VARCHAR(64),
  `show_name` VARCHAR(64),
  `is_need` TINYINT(1),
  `authenticate` TINYINT(1),
  `register` TINYINT(1),
  `required` TINYINT(1),
  `seq_num` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_contacts_setting_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_mini_program_my_menu` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `title` VARCHAR(64),
  `icon` VARCHAR(1024),
  `path` VARCHAR(512),
  `seq_num` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_my_menu_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_mini_program_app_my_menu` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `seq_num` INT,
  `show_name` VARCHAR(64),
  `is_display` TINYINT(1),
  `mini_program_my_menu_id` VARCHAR(64),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_app_my_menu_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_mini_program_page_title` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `page_key` VARCHAR(128),
  `title` VARCHAR(128),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_page_title_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_mini_program_search` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `name` VARCHAR(64),
  `sign` VARCHAR(64),
  `seq_num` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_search_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_mini_program_search_app` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `mini_program_search_id` VARCHAR(64),
  `sign` VARCHAR(64),
  `show_name` VARCHAR(64),
  `type` VARCHAR(32),
  `param` VARCHAR(64),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_search_app_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_thirdparty_interface_record` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `method` VARCHAR(2048),
  `url` VARCHAR(1024),
  `post` VARCHAR(2048),
  `result` VARCHAR(2048),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_welfare` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `title` VARCHAR(256),
  `img_url` VARCHAR(1024),
  `category_id` VARCHAR(64),
  `status` INT,
  `content_id` VARCHAR(64),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_welfare_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_yellow_page` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `content_id` VARCHAR(64),
  `img_url` VARCHAR(1024),
  `pdf_url` VARCHAR(1024),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_donate` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `title` VARCHAR(256),
  `icon_url` VARCHAR(1024),
  `info` VARCHAR(1024),
  `amount` INT,
  `is_constant` TINYINT(1) NOT NULL DEFAULT 0,
  `sponsor` VARCHAR(256),
  `credential_content` TEXT,
  `content_id` VARCHAR(64),
  `end_time` DATETIME,
  `status` INT,
  `seq_num` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_donate_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_donate_record` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `order_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `contacts_id` VARCHAR(64),
  `donator` VARCHAR(128),
  `amount` INT,
  `phone` VARCHAR(32),
  `mailbox` VARCHAR(128),
  `head_image` VARCHAR(1024),
  `content` VARCHAR(1024),
  `enrollment_year` VARCHAR(16),
  `profession` VARCHAR(128),
  `is_contacts` TINYINT(1),
  `is_anonymity` TINYINT(1),
  `is_need_receipt` TINYINT(1),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_donate_record_source` (`source_id`),
  KEY `idx_donate_record_order` (`order_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_background` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `sort_number` INT,
  `template_id` VARCHAR(64),
  `server_id` VARCHAR(64),
  `url` VARCHAR(1024),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_card_background_template` (`template_id`)
) DEFAULT CHARSET = utf8mb4;

-- member, authority and WeChat (issue 4)
CREATE TABLE IF NOT EXISTS `sys_account` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `username` VARCHAR(64) NOT NULL,
  `password` VARCHAR(100),
  `name` VARCHAR(64),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  UNIQUE KEY `uk_sys_account_username` (`app_id`, `username`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `member` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `name` VARCHAR(64),
  `appellation` VARCHAR(128),
  `mobile_phone_number` VARCHAR(32),
  `head_image` VARCHAR(1024),
  `status` INT,
  `is_frozen` TINYINT(1) NOT NULL DEFAULT 0,
  `number` VARCHAR(32),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_member_phone` (`app_id`, `mobile_phone_number`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `member_account` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `username` VARCHAR(128) NOT NULL,
  `bind_status` INT NOT NULL DEFAULT 0,
  `service_type` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  UNIQUE KEY `uk_member_account_username` (`app_id`, `service_type`, `username`),
  KEY `idx_member_account_member` (`member_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `member_data` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `wechat_account` VARCHAR(128),
  `company` VARCHAR(128),
  `position` VARCHAR(128),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `member_level` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `name` VARCHAR(64),
  `fee` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_member_level_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

-- a database made before the level fee (cents) gets its column
ALTER TABLE `member_level` ADD COLUMN IF NOT EXISTS `fee` INT;

CREATE TABLE IF NOT EXISTS `member_level_join` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `member_level_id` VARCHAR(64),
  `end_time` DATETIME,
  `status` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_member_level_join_member` (`member_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `personality_label` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `name` VARCHAR(64),
  `sort_number` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_personality_label_member` (`member_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `personality_label_template` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `name` VARCHAR(64),
  `sort_number` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_personality_label_template_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `wx_app` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `service_type` INT,
  `wx_app_id` VARCHAR(64),
  `wx_app_secret` VARCHAR(128),
  `name` VARCHAR(128),
  `logo_url` VARCHAR(1024),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_wx_app_app` (`app_id`, `service_type`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `wx_msg_template` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `service_type` INT,
  `template_key` VARCHAR(64),
  `template_id` VARCHAR(128),
  `keywords` VARCHAR(512),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_wx_msg_template_app` (`app_id`, `template_key`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_profession` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `parent_id` VARCHAR(64),
  `name` VARCHAR(128),
  `type` INT,
  `seq_num` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_profession_app` (`app_id`, `type`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_class_and_grade` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `year` VARCHAR(16),
  `degree_id` VARCHAR(64),
  `department_id` VARCHAR(64),
  `profession_id` VARCHAR(64),
  `class_name` VARCHAR(255),
  `class_member_amount` INT DEFAULT 0,
  `join_member_amount` INT DEFAULT 0,
  `percent` DOUBLE DEFAULT 0,
  `seq_num` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_class_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `head_image` VARCHAR(1024),
  `name` VARCHAR(64),
  `phone` VARCHAR(32),
  `position` VARCHAR(64),
  `company` VARCHAR(128),
  `wechat` VARCHAR(64),
  `email` VARCHAR(128),
  `address` VARCHAR(255),
  `honor` VARCHAR(1024),
  `search_column` VARCHAR(512),
  `top` INT NOT NULL DEFAULT 0,
  `view_quantity` INT NOT NULL DEFAULT 0,
  `collect_quantity` INT NOT NULL DEFAULT 0,
  `style_template_code` VARCHAR(32),
  `background_url` VARCHAR(1024),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_business_card_member` (`member_id`),
  KEY `idx_business_card_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_visibility` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `name_visibility` VARCHAR(32),
  `phone_visibility` VARCHAR(32),
  `position_visibility` VARCHAR(32),
  `company_visibility` VARCHAR(32),
  `wechat_visibility` VARCHAR(32),
  `email_visibility` VARCHAR(32),
  `address_visibility` VARCHAR(32),
  `honor_visibility` VARCHAR(32),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_collection` (
  `member_id` VARCHAR(64) NOT NULL,
  `business_card_id` VARCHAR(64) NOT NULL,
  `create_time` DATETIME,
  PRIMARY KEY (`member_id`, `business_card_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_like` (
  `member_id` VARCHAR(64) NOT NULL,
  `business_card_id` VARCHAR(64) NOT NULL,
  `create_time` DATETIME,
  PRIMARY KEY (`member_id`, `business_card_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `business_card_qrcode` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `business_card_id` VARCHAR(64),
  `server_id` VARCHAR(64),
  `url` VARCHAR(1024),
  `scene` VARCHAR(64),
  `mini_program_page_path` VARCHAR(255),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_business_card_qrcode_card` (`business_card_id`),
  KEY `idx_business_card_qrcode_scene` (`scene`)
) DEFAULT CHARSET = utf8mb4;

-- posts, reports, comments and praise (bbs), the alumni directory and membership records (issue 5)
CREATE TABLE IF NOT EXISTS `information` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `category_id` VARCHAR(64),
  `area_id` VARCHAR(64),
  `tag_info` VARCHAR(255),
  `title` VARCHAR(255),
  `content` TEXT,
  `img_url` VARCHAR(4096),
  `address` VARCHAR(255),
  `phone` VARCHAR(32),
  `area_code` VARCHAR(16),
  `appellation` VARCHAR(128),
  `type` INT NOT NULL DEFAULT 1,
  `source_id` VARCHAR(64),
  `audit_status` INT,
  `is_auto_audit` TINYINT(1),
  `un_auto_audited_reason` VARCHAR(1024),
  `is_report_audit` TINYINT(1) NOT NULL DEFAULT 1,
  `is_accepted` TINYINT(1) NOT NULL DEFAULT 0,
  `is_enable_comment` TINYINT(1),
  `is_enable_comment_audit` TINYINT(1),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_information_app` (`app_id`, `create_time`),
  KEY `idx_information_source` (`source_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `report` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `source_type` INT,
  `report_member_id` VARCHAR(64),
  `report_reason` VARCHAR(255),
  `other_reason` VARCHAR(1024),
  `img_url` VARCHAR(4096),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_report_source` (`source_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `sensitive_word` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `word` VARCHAR(64),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_sensitive_word_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `bbs_point` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `type` INT,
  `source_id` VARCHAR(64),
  `point` INT NOT NULL DEFAULT 0,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_bbs_point_member` (`member_id`, `type`, `source_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_contacts` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `name` VARCHAR(64),
  `student_id` VARCHAR(64),
  `phone` VARCHAR(32),
  `wechat` VARCHAR(64),
  `company` VARCHAR(128),
  `position` VARCHAR(128),
  `trade` VARCHAR(64),
  `city` VARCHAR(64),
  `mailbox` VARCHAR(128),
  `native_place` VARCHAR(128),
  `company_phone` VARCHAR(32),
  `qq_number` VARCHAR(32),
  `birthday` VARCHAR(32),
  `hobby` VARCHAR(255),
  `demand` VARCHAR(1024),
  `provide` VARCHAR(1024),
  `is_bind` TINYINT(1) NOT NULL DEFAULT 0,
  `phone_backup` VARCHAR(32),
  `member_id` VARCHAR(64),
  `name_initial` VARCHAR(255),
  `class_id` VARCHAR(64),
  `is_public` TINYINT(1) NOT NULL DEFAULT 1,
  `is_membership` TINYINT(1) NOT NULL DEFAULT 0,
  `is_frozen` TINYINT(1) NOT NULL DEFAULT 0,
  `sex` INT,
  `serial_number` INT,
  `real_name` VARCHAR(64),
  `id_card_no` VARCHAR(32),
  `check_times` INT,
  `is_real` INT,
  `status` INT,
  `tag_name` VARCHAR(255),
  `member_level_name` VARCHAR(64),
  `end_member_level_join_time` DATETIME,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_contacts_app` (`app_id`, `phone`),
  KEY `idx_contacts_member` (`member_id`),
  KEY `idx_contacts_class` (`class_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_membership_record` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `member_id` VARCHAR(64),
  `contacts_id` VARCHAR(64),
  `open_year` VARCHAR(8),
  `amount` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_membership_record_contacts` (`contacts_id`)
) DEFAULT CHARSET = utf8mb4;

-- outside services: payments, the orders paid (membership, donation), merchant accounts,
-- the pay parameters handed to clients
CREATE TABLE IF NOT EXISTS `coweb_membership_order` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `order_no` VARCHAR(64),
  `order_name` VARCHAR(255),
  `order_type` INT,
  `create_type` INT,
  `order_status` INT,
  `pay_status` INT NOT NULL DEFAULT 0,
  `amount` INT,
  `member_id` VARCHAR(64),
  `open_year` VARCHAR(8),
  `contacts_id` VARCHAR(64),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_coweb_membership_order_member` (`member_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `coweb_donate_order` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `order_no` VARCHAR(64),
  `order_name` VARCHAR(255),
  `order_type` INT,
  `create_type` INT,
  `order_status` INT,
  `pay_status` INT NOT NULL DEFAULT 0,
  `amount` INT,
  `member_id` VARCHAR(64),
  `source_id` VARCHAR(64),
  `donator` VARCHAR(64),
  `phone` VARCHAR(32),
  `mailbox` VARCHAR(128),
  `head_image` VARCHAR(512),
  `content` VARCHAR(1024),
  `enrollment_year` VARCHAR(8),
  `profession` VARCHAR(128),
  `is_contacts` TINYINT(1),
  `is_anonymity` TINYINT(1),
  `is_need_receipt` TINYINT(1),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_coweb_donate_order_source` (`source_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `pay` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `order_id` VARCHAR(64),
  `order_type` INT,
  `order_title` VARCHAR(255),
  `amount` INT,
  `member_id` VARCHAR(64),
  `channel` VARCHAR(32),
  `status` INT NOT NULL DEFAULT 0,
  `scene` INT NOT NULL DEFAULT 1,
  `mch_id` VARCHAR(64),
  `mch_type` INT,
  `trade_no` VARCHAR(64),
  `pay_time` DATETIME,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_pay_member` (`member_id`),
  KEY `idx_pay_order` (`order_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `wxpay_config` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `code` VARCHAR(32),
  `mch_id` VARCHAR(64),
  `mch_key` VARCHAR(64),
  `mch_type` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_wxpay_config_app` (`app_id`, `mch_type`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `wechat_pay_request_parameter` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `wx_app_id` VARCHAR(64),
  `time_stamp` VARCHAR(16),
  `nonce_str` VARCHAR(64),
  `package_value` VARCHAR(128),
  `sign_type` VARCHAR(16),
  `pay_sign` VARCHAR(128),
  `pay_id` VARCHAR(64),
  `order_id` VARCHAR(64),
  `order_type` INT,
  `pay_return_url` VARCHAR(512),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_wechat_pay_request_parameter_pay` (`pay_id`)
) DEFAULT CHARSET = utf8mb4;

-- activity, course and mall modules
CREATE TABLE IF NOT EXISTS `activity` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `title` VARCHAR(256),
  `info` TEXT,
  `icon_url` VARCHAR(1024),
  `address` VARCHAR(512),
  `category_id` VARCHAR(64),
  `start_time` DATETIME,
  `end_time` DATETIME,
  `type` INT,
  `status` INT,
  `member_id` VARCHAR(64),
  `create_by` VARCHAR(64),
  `is_release` TINYINT(1) NOT NULL DEFAULT 0,
  `is_enable_comment` TINYINT(1),
  `is_enable_comment_audit` TINYINT(1),
  `is_enable_fee` TINYINT(1) NOT NULL DEFAULT 0,
  `is_enable_checkin` TINYINT(1) NOT NULL DEFAULT 0,
  `is_enable_alone_item` TINYINT(1),
  `is_show_base` TINYINT(1),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_activity_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `activity_sign_setting` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `activity_id` VARCHAR(64),
  `sign_num` INT NOT NULL DEFAULT 0,
  `pre_sign_num` INT NOT NULL DEFAULT 0,
  `sign_limit` INT,
  `sign_scope` INT,
  `is_enable_unsign` TINYINT(1),
  `is_need_subscribe` TINYINT(1),
  `is_enable_audit` TINYINT(1),
  `is_enable_remind_msg` TINYINT(1),
  `is_enable_remind_start` TINYINT(1),
  `is_enable_sms_remind` TINYINT(1),
  `is_enable_wx_remind` TINYINT(1),
  `is_enable_wx_template_remind` TINYINT(1),
  `is_show_sign_members` TINYINT(1),
  `is_enable_sign_show` TINYINT(1),
  `is_enable_to_audit_show` TINYINT(1),
  `is_enable_unpaid_show` TINYINT(1),
  `is_enable_smsverify` TINYINT(1),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_activity_sign_setting_activity` (`activity_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `activity_fee` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `activity_id` VARCHAR(64),
  `name` VARCHAR(128),
  `price` INT,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_activity_fee_activity` (`activity_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `course` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `title` VARCHAR(256),
  `info` TEXT,
  `icon_url` VARCHAR(1024),
  `category_id` VARCHAR(64),
  `type` INT,
  `is_release` TINYINT(1) NOT NULL DEFAULT 0,
  `is_enable_comment_audit` TINYINT(1),
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_course_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `product` (
  `id` VARCHAR(64) NOT NULL PRIMARY KEY,
  `app_id` VARCHAR(64),
  `name` VARCHAR(256),
  `img_url` VARCHAR(1024),
  `price` INT,
  `sales_qty` INT NOT NULL DEFAULT 0,
  `is_on_sale` TINYINT(1) NOT NULL DEFAULT 0,
  `is_deleted` TINYINT(1) NOT NULL DEFAULT 0,
  `create_time` DATETIME,
  `update_time` DATETIME,
  KEY `idx_product_app` (`app_id`)
) DEFAULT CHARSET = utf8mb4;

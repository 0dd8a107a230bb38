-- Database, user and tables of the application; safe to load again.
CREATE DATABASE IF NOT EXISTS alnedex DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'alnedex'@'localhost' IDENTIFIED BY 'alnedex';
CREATE USER IF NOT EXISTS 'alnedex'@'127.0.0.1' IDENTIFIED BY 'alnedex';
GRANT ALL ON alnedex.* TO 'alnedex'@'localhost';
GRANT ALL ON alnedex.* TO 'alnedex'@'127.0.0.1';

USE alnedex;

CREATE TABLE IF NOT EXISTS t_userrole (
	user_id BIGINT NOT NULL,
	role_id INT NOT NULL,
	PRIMARY KEY (user_id, role_id)
);

CREATE TABLE IF NOT EXISTS t_rolepermission (
	role_id INT NOT NULL,
	permission_id INT NOT NULL,
	PRIMARY KEY (role_id, permission_id)
);

CREATE TABLE IF NOT EXISTS t_permission (
	permission_id INT NOT NULL PRIMARY KEY,
	action VARCHAR(500)
);

CREATE TABLE IF NOT EXISTS t_alnedex_log (
	content VARCHAR(2000),
	type INT,
	create_time DATETIME,
	user_id BIGINT,
	memo VARCHAR(500)
);

-- Roles and permissions: user 1 may save (role 1), user 2 has only role 2, user 3 has no role.
INSERT IGNORE INTO t_permission(permission_id, action) VALUES (1, 'save.action'), (2, 'report.action');
INSERT IGNORE INTO t_rolepermission(role_id, permission_id) VALUES (1, 1), (2, 2);
INSERT IGNORE INTO t_userrole(user_id, role_id) VALUES (1, 1), (2, 2);

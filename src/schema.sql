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

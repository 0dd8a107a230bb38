#!/usr/bin/env bash
# Starts MariaDB and memcached on this machine where they are not running, and loads the schema.
set -e
pgrep -x mariadbd >/dev/null || start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
pgrep -x memcached >/dev/null || memcached -d -u root -l 127.0.0.1 -p 11211
for i in $(seq 30); do mariadb -uroot -e 'select 1' >/dev/null 2>&1 && (: </dev/tcp/127.0.0.1/11211) 2>/dev/null && break; sleep 1; done
mariadb -uroot < "$(dirname "$0")/src/schema.sql"
